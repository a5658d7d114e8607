/*
 * Binds other users' offers from the given list, which is held rather than copied: name, subject,
 * description, till date and the offering user's name, plus an interest button whose label follows
 * getIsIntrested. A tap on the button goes to the listener with the row's current position and
 * item. Nothing here changes the item, so recording the interest and refreshing the row are up to
 * the listener.
 */
package com.obdelio.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdelio.Model.response.AllOfferResponse;
import com.obdelio.R;

import java.util.ArrayList;

/**
 * The contacts' offers: each row shows the offer, who offers it and whether the user is
 * interested; the interest button reports the row with "interest".
 */
public class OffersListAdapter extends RecyclerView.Adapter<OffersListAdapter.OfferHolder> {

    /**
     * Inner class, so the button handler can read its adapter's clickListener and itemModels.
     */
    class OfferHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvSubject, tvDescription, tvTillDate, tvUserName;
        Button btnInterest;

        OfferHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_offer_name);
            tvSubject = itemView.findViewById(R.id.tv_offer_subject);
            tvDescription = itemView.findViewById(R.id.tv_offer_description);
            tvTillDate = itemView.findViewById(R.id.tv_offer_till_date);
            tvUserName = itemView.findViewById(R.id.tv_offer_user);
            btnInterest = itemView.findViewById(R.id.btn_interest);
            // Attached once when the holder is created; the position is resolved at tap time, so a
            // recycled holder reports the row it currently shows.
            btnInterest.setOnClickListener(view -> {
                int position = getAdapterPosition();
                // Taps during a removal, when the position is NO_POSITION, or with no listener set
                // are dropped.
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(view, position, itemModels.get(position), "interest");
                }
            });
        }
    }

    private Context context;
    private OnItemClickListener clickListener;
    private ArrayList<AllOfferResponse> itemModels;

    public OffersListAdapter(Context context, ArrayList<AllOfferResponse> itemModels, OnItemClickListener itemClickListener) {
        this.context = context;
        this.itemModels = itemModels;
        this.clickListener = itemClickListener;
    }

    @Override
    public OfferHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OfferHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_offers, parent, false));
    }

    @Override
    public void onBindViewHolder(OfferHolder holder, int position) {
        AllOfferResponse offer = itemModels.get(position);
        holder.tvName.setText(offer.getName());
        holder.tvSubject.setText(offer.getSubject());
        holder.tvDescription.setText(offer.getDescription());
        holder.tvTillDate.setText(context.getString(R.string.offer_till, offer.getTillDate()));
        // offer_by takes the offering user's name as its format argument.
        holder.tvUserName.setText(context.getString(R.string.offer_by, offer.getUserName()));
        // The label is set on every bind: an offer with getIsIntrested true shows
        // offer_interested; any other shows offer_show_interest.
        holder.btnInterest.setText(offer.getIsIntrested() ? R.string.offer_interested : R.string.offer_show_interest);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return itemModels == null ? 0 : itemModels.size();
    }

    public interface OnItemClickListener {
        /**
         * From this adapter, value is always interest.
         */
        void onItemClick(View view, int position, AllOfferResponse itemModel, String value);
    }
}
