/*
 * Shows a list of ThankYouResponse entries as two kinds of rows: header rows with a name, and data
 * rows with a name and a check box reflecting the model's selected flag. getItemViewType picks the
 * kind from the model's type text, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder hands the model to that holder's bind. Taps on a data row go to the listener
 * with the tapped model and true; header rows take no taps.
 */
package com.obdelio.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdelio.Model.request.ThankYouResponse;
import com.obdelio.R;

import java.util.ArrayList;

public class BroadcastAdapter extends RecyclerView.Adapter {

    /*
     *
     * Class extends RecyclerView Adapter . It is used to show messages/data in list
     * */
    private ArrayList<ThankYouResponse> mMessageList;
    /**
     * View type codes returned by getItemViewType; 0 means neither matched.
     */
    private static final int DATA = 1;
    private static final int HEADER = 2;
    private Context mContext;
    /**
     * Set by DataHolder.bind while it sets the check box, and read by the row click handler, which
     * does nothing while it is true.
     */
    private boolean onBind;
    String loginId;
    OnItemClickListener onItemClickListener;

    public BroadcastAdapter(Context context, ArrayList<ThankYouResponse> messageList, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.mMessageList = messageList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            ThankYouResponse message = mMessageList.get(position);
            // Type text containing "data" anywhere gives DATA; only "header" in any case gives
            // HEADER; anything else falls through to 0.
            if (message.getIsType().contains("data")) {
                return DATA;
            } else if (message.getIsType().equalsIgnoreCase("header"))
                return HEADER;

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == DATA) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_broadcast_data, parent, false);
            return new DataHolder(view);
        } else if (viewType == HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_broadcast_header, parent, false);
            return new HeaderHolder(view);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ThankYouResponse message = mMessageList.get(position);

        // Switches on the holder's own type, and the instanceof checks make a holder of another
        // class skip binding.
        switch (holder.getItemViewType()) {

            case DATA:
                if (holder instanceof DataHolder) {
                    ((DataHolder) holder).bind(message);
                }
                break;
            case HEADER:
                if (holder instanceof HeaderHolder) {
                    ((HeaderHolder) holder).bind(message);
                }
                break;
        }
    }

    private class DataHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        CheckBox check_view;

        DataHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tvName);
            check_view = (CheckBox) itemView.findViewById(R.id.check_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && !onBind) {
                        // getAdapterPosition gives the row's current place, and the model is read
                        // from the list at that place.
                        onItemClickListener.onItemClick(v, getAdapterPosition(), mMessageList.get(getAdapterPosition()), true);
                    }
                }
            });
        }

        void bind(ThankYouResponse model) {

            // With the box not clickable, taps on it do not toggle it directly; its state comes
            // only from the model here.
            check_view.setClickable(false);
            tvName.setText(model.getName());

            onBind = true;

            // Setting checked both ways matters because holders are reused, so a box checked for
            // one row must be cleared for the next.
            if (model.isSelected())
                check_view.setChecked(true);
            else
                check_view.setChecked(false);

            onBind = false;
        }
    }


    private class HeaderHolder extends RecyclerView.ViewHolder {

        TextView tvName;

        HeaderHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }

        void bind(ThankYouResponse model) {
            tvName.setText(model.getName());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ThankYouResponse itemModel, boolean value);
    }
}
