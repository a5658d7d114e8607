/*
 * Shows ThankYouResponse templates as rows of text, each with a check mark. The check is driven by
 * each model's isEdit flag, not by the adapter. A row tap reports the holder's current position
 * and that row's model to the listener, with an empty string as the last argument. The owner moves
 * the flag itself and calls notifyDataSetChanged to redraw the checks.
 */
package com.obdelio.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdelio.Model.request.ThankYouResponse;
import com.obdelio.R;

import java.util.ArrayList;

/**
 * The templates of the announcement and invitation dialogs: each row shows a template's text and
 * a check while it is the chosen one; a tap on a row goes to the listener.
 */
public class SendThankAdapter extends RecyclerView.Adapter<SendThankAdapter.Holder> {
    private final Context context;
    private final ArrayList<ThankYouResponse> itemModels;
    private final OnItemClickListener clickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ThankYouResponse model, String strValue);
    }

    /**
     * The list is kept by reference, so the caller's changes show after a notify.
     */
    public SendThankAdapter(Context context, ArrayList<ThankYouResponse> itemModels, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.itemModels = itemModels;
        this.clickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_send_thank, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ThankYouResponse model = itemModels.get(position);
        holder.tvName.setText(model.getName());
        // INVISIBLE rather than GONE keeps the check's space, so the row text does not shift when
        // the choice moves to another row.
        holder.ivCheck.setVisibility(model.isEdit() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                // The position is read at tap time, not taken from the bind, so a row that has
                // moved since binding still reports its current index. The model is read from the
                // list again for the same reason.
                clickListener.onItemClick(view, holder.getAdapterPosition(), itemModels.get(holder.getAdapterPosition()), "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemModels.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final ImageView ivCheck;

        Holder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivCheck = itemView.findViewById(R.id.iv_check);
        }
    }
}
