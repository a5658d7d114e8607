/*
 * Lists countries by name in a RecyclerView and reports a row tap, with its position and
 * CountryModel, to one OnItemClickListener. The adapter works on the caller's list itself, not a
 * copy. animateTo reshapes that list to a new one by removals, then additions, then moves, and
 * notifies the RecyclerView at each step so the changes animate.
 */
package com.obdelio.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdelio.Model.CountryModel;
import com.obdelio.R;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryHolder> {
    private Context context;
    private ArrayList<CountryModel> itemModels;
    private OnItemClickListener clickListener;

    public interface OnItemClickListener {
        /**
         * In this adapter strValue is always an empty string.
         */
        void onItemClick(View view, int position, CountryModel model, String strValue);
    }

    public CountryAdapter(Context context, ArrayList<CountryModel> itemModels, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.itemModels = itemModels;
        this.clickListener = onItemClickListener;
    }

    @Override
    public CountryHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_country, viewGroup, false);
        return new CountryHolder(view);
    }

    @Override
    public void onBindViewHolder(final CountryHolder holder, int position) {
        CountryModel model = itemModels.get(position);
        holder.tvCountry.setText(model.getName());
    }

    public CountryModel getAppModel(int position) {
        return itemModels.get(position);
    }

    /**
     * Returns the backing list itself; changing it directly skips the notify calls that the other
     * methods make.
     */
    public ArrayList<CountryModel> getAllAppModel() {
        return itemModels;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return itemModels == null ? 0 : itemModels.size();
    }

    public void addAll(List<CountryModel> postItems) {
        itemModels.addAll(postItems);
        // The start is computed after addAll: 10 items plus 4 new gives size 14, so the inserted
        // range starts at 10.
        notifyItemRangeInserted(itemModels.size() - postItems.size(), postItems.size());
    }

    class CountryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvCountry;

        public CountryHolder(View itemView) {
            super(itemView);
            // The row view is looked up with findViewById here rather than through ButterKnife.
            tvCountry = itemView.findViewById(R.id.tvCountry);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the layout position and the model there, with an empty tag.
            if (clickListener != null)
                clickListener.onItemClick(v, getPosition(), itemModels.get(getPosition()), "");
        }
    }

    /**
     * Order matters. Removals go first and run from the end, so the remaining indices stay valid.
     * Additions insert missing models at their new index. Moves come last and run from the end to
     * sort the list into the new order. Models match by CountryModel equality.
     */
    public void animateTo(ArrayList<CountryModel> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    public CountryModel removeItem(int position) {
        final CountryModel model = itemModels.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, CountryModel model) {
        itemModels.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final CountryModel model = itemModels.remove(fromPosition);
        itemModels.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    private void applyAndAnimateRemovals(ArrayList<CountryModel> newModels) {
        // Walks backward because each removal shifts later indices down.
        for (int i = itemModels.size() - 1; i >= 0; i--) {
            final CountryModel model = itemModels.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(ArrayList<CountryModel> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final CountryModel model = newModels.get(i);
            if (!itemModels.contains(model)) {
                // Needs a new list without duplicates, so that by index i the list already holds
                // at least i items and the insert stays in range.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(ArrayList<CountryModel> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final CountryModel model = newModels.get(toPosition);
            final int fromPosition = itemModels.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                // Placing from the end leaves every finished slot above toPosition untouched.
                moveItem(fromPosition, toPosition);
            }
        }
    }
}
