/*
 * Shows chat conversations in a RecyclerView, one row per AllMessagesResponse with name, profile
 * image, time since the message, last message text and an unread badge, and lets them be filtered
 * by first name. Two list fields are kept: itemModels is the full list, and allMessagesFilterList
 * is the one shown, bound, clicked and edited by addAll, addItem, removeItem, moveItem and
 * animateTo. The Filter's performFiltering builds the result from itemModels, and publishResults
 * installs it as the shown list and redraws every row.
 */
package com.obdelio.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.obdelio.AppUtils.RoundedImageView;
import com.obdelio.AppUtils.Utils;
import com.obdelio.Model.response.AllMessagesResponse;
import com.obdelio.R;

import java.util.ArrayList;
import java.util.List;

public class AllMessagesAdapter extends RecyclerView.Adapter<AllMessagesAdapter.CountryHolder>
        implements Filterable {
    class CountryHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        @BindView(R.id.tv_user)
        TextView tv_user;

        @BindView(R.id.ivUser)
        RoundedImageView ivUser;

        @BindView(R.id.tv_time)
        RelativeTimeTextView tv_time;

        @BindView(R.id.tv_last_masg)
        TextView tv_last_masg;

        @BindView(R.id.tv_unread_count)
        TextView tv_unread_count;

        public CountryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // Reads from the shown list, not itemModels, so after filtering the listener
                // receives the row the user sees; the last argument is always an empty string.
                clickListener.onItemClick(view, getPosition(), allMessagesFilterList.get(getPosition()), "");
            }
        }
    }

    private Context context;
    private OnItemClickListener clickListener;
    private ArrayList<AllMessagesResponse> itemModels, allMessagesFilterList;

    public AllMessagesAdapter(Context context, ArrayList<AllMessagesResponse> itemModels, OnItemClickListener itemClickListener) {
        this.context = context;
        this.itemModels = itemModels;
        this.clickListener = itemClickListener;
        // Both fields start as one list object, so changes through the shown list also change
        // itemModels until a filter result replaces it.
        this.allMessagesFilterList = itemModels;
    }

    @Override
    public CountryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_messages, parent, false);
        return new CountryHolder(view);
    }

    @Override
    public void onBindViewHolder(CountryHolder holder, int position) {
        AllMessagesResponse response = allMessagesFilterList.get(position);
        holder.tv_user.setText(response.getFirstName());

        // The date string is turned into a time value, and the view shows it relative to now.
        holder.tv_time.setReferenceTime(Utils.convertDateToLong(response.getCreateddate()));

        holder.tv_last_masg.setText(response.getMessage());
        // The count arrives as a string; the badge is hidden only for the exact text "0", so "3"
        // shows the badge with 3.
        if (!response.getContactUnread().equalsIgnoreCase("0")) {
            holder.tv_unread_count.setVisibility(View.VISIBLE);
            holder.tv_unread_count.setText(response.getContactUnread());
        } else {
            holder.tv_unread_count.setVisibility(View.GONE);
        }

        // Loads the profile image with a circle crop. With no profile value, the row's earlier
        // load is cleared and a placeholder background is set instead.
        if (!response.getProfile().equalsIgnoreCase("")) {
            //To load image into rounded imageview.
            Glide.with(context).load(
                    response.getProfile()).apply(RequestOptions.circleCropTransform()).into(holder.ivUser);
        } else {
            Glide.with(context).clear(holder.ivUser);
            holder.ivUser.setBackgroundResource(R.drawable.ic_action_account_circle);
        }

    }

    public AllMessagesResponse getAppModel(int position) {
        return allMessagesFilterList.get(position);
    }

    public ArrayList<AllMessagesResponse> getAllAppModel() {
        return allMessagesFilterList;
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so a filter that matches nothing gives zero rows.
        return allMessagesFilterList == null ? 0 : allMessagesFilterList.size();
    }

    public void addAll(List<AllMessagesResponse> items) {
        allMessagesFilterList.addAll(items);
        // Appends to the shown list; with 4 shown and 2 added, rows 4 and 5 are announced. While a
        // non-empty filter is active the new items go only to the filtered list, not to
        // itemModels.
        notifyItemRangeInserted(allMessagesFilterList.size() - items.size(), items.size());
    }

    /**
     * Example: from [A, B, C] to [B, D, A], removal drops C, addition puts D at 1 for [A, D, B],
     * and the moves, run from the last target index down, give [D, B, A] and then [B, D, A].
     */
    public void animateTo(ArrayList<AllMessagesResponse> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    public AllMessagesResponse removeItem(int position) {
        AllMessagesResponse model = allMessagesFilterList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, AllMessagesResponse model) {
        allMessagesFilterList.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final AllMessagesResponse model = allMessagesFilterList.remove(fromPosition);
        allMessagesFilterList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    private void applyAndAnimateRemovals(ArrayList<AllMessagesResponse> newModels) {
        // Goes from the end so each removal leaves the indexes still to visit unchanged.
        for (int i = allMessagesFilterList.size() - 1; i >= 0; i--) {
            final AllMessagesResponse model = allMessagesFilterList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(ArrayList<AllMessagesResponse> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final AllMessagesResponse model = newModels.get(i);
            if (!allMessagesFilterList.contains(model)) {
                // Inserting at the model's target index keeps earlier target positions lined up,
                // though models already present may still sit elsewhere until the move step.
                addItem(i, model);
            }
        }
    }

    /**
     * Callable on its own: it only reorders rows whose models are already present, skipping any
     * with index -1 or already in place.
     */
    public void applyAndAnimateMovedItems(ArrayList<AllMessagesResponse> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final AllMessagesResponse model = newModels.get(toPosition);
            final int fromPosition = allMessagesFilterList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, AllMessagesResponse itemModel, String value);
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list. Otherwise the filter keeps rows whose
                // first name contains the query, ignoring case. It builds a new list, so
                // itemModels is left as it is, and the shown list only changes in publishResults.
                String charString = charSequence.toString();
                ArrayList<AllMessagesResponse> shownList;
                // Returns itemModels itself, so after clearing the query both fields point at the
                // same list again.
                if (charString.isEmpty()) {
                    shownList = itemModels;
                } else {
                    ArrayList<AllMessagesResponse> filteredList = new ArrayList<>();
                    for (AllMessagesResponse message : itemModels) {

                        if (message.getFirstName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(message);
                        }
                    }

                    shownList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                allMessagesFilterList = (ArrayList<AllMessagesResponse>) filterResults.values;
                // The whole list may change, so every row is redrawn rather than animated.
                notifyDataSetChanged();
            }
        };
    }
}
