/*
 * Shows a list of file entries in a RecyclerView, one row per AllFilesResponse, with name, date,
 * size and type text. The adapter holds the caller's list and edits it in place: addAll, addItem,
 * removeItem and moveItem change the list and then post the matching notify call, so rows animate.
 * animateTo reshapes the current list into a target list by removals, then additions, then moves,
 * in that order. Row taps go to the listener with the item at the tapped position.
 */
package com.obdelio.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdelio.Model.response.AllFilesResponse;
import com.obdelio.R;

import java.util.ArrayList;
import java.util.List;

public class AllFilesAdapter extends RecyclerView.Adapter<AllFilesAdapter.CountryHolder> {
    class CountryHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        @BindView(R.id.tv_user)
        TextView tv_user;

        @BindView(R.id.tv_time)
        TextView tv_time;

        @BindView(R.id.tv_file_size)
        TextView tv_file_size;

        @BindView(R.id.tv_file_type)
        TextView tv_file_type;

        @BindView(R.id.iv_download)
        AppCompatImageView iv_download;

        @BindView(R.id.ic_forward)
        AppCompatImageView ic_forward;

        @BindView(R.id.ic_reply)
        AppCompatImageView ic_reply;

        /**
         * Binds the annotated fields from itemView and makes the whole row the click target.
         */
        public CountryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // The item is read from itemModels at the holder's current position, so the
                // listener gets the model shown in that row; the last argument is always an empty
                // string.
                clickListener.onItemClick(view, getPosition(), itemModels.get(getPosition()), "");
            }
        }
    }

    private Context context;
    private OnItemClickListener clickListener;
    private ArrayList<AllFilesResponse> itemModels;

    public AllFilesAdapter(Context context, ArrayList<AllFilesResponse> itemModels, OnItemClickListener itemClickListener) {
        this.context = context;
        this.itemModels = itemModels;
        this.clickListener = itemClickListener;
    }

    @Override
    public CountryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_files, parent, false);
        return new CountryHolder(view);
    }

    @Override
    public void onBindViewHolder(CountryHolder holder, int position) {
        AllFilesResponse response = itemModels.get(position);
        holder.tv_user.setText(response.getName());

        holder.tv_time.setText(response.getDate());
        holder.tv_file_size.setText(response.getFileSize());
        holder.tv_file_type.setText(response.getFileType());
    }

    public AllFilesResponse getAppModel(int position) {
        return itemModels.get(position);
    }
    public ArrayList<AllFilesResponse> getAllAppModel() {
        return itemModels;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return itemModels == null ? 0 : itemModels.size();
    }

    public void addAll(List<AllFilesResponse> items) {
        itemModels.addAll(items);
        // The start index is taken after the append: with 5 items and 3 added the size is 8, so
        // rows 5 to 7 are announced.
        notifyItemRangeInserted(itemModels.size() - items.size(), items.size());
    }

    /**
     * Example: from [A, B, C] to [C, A, D], removals drop B to give [A, C], additions put D at
     * index 2 for [A, C, D], and moves shift A from 0 to 1 for [C, A, D]. Matching uses the
     * model's equals through contains and indexOf.
     */
    public void animateTo(ArrayList<AllFilesResponse> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    public AllFilesResponse removeItem(int position) {
        AllFilesResponse model = itemModels.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, AllFilesResponse model) {
        itemModels.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final AllFilesResponse model = itemModels.remove(fromPosition);
        itemModels.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    private void applyAndAnimateRemovals(ArrayList<AllFilesResponse> newModels) {
        // Walks from the end so that removing index i does not shift the items still to be
        // checked.
        for (int i = itemModels.size() - 1; i >= 0; i--) {
            final AllFilesResponse model = itemModels.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(ArrayList<AllFilesResponse> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final AllFilesResponse model = newModels.get(i);
            if (!itemModels.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(ArrayList<AllFilesResponse> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final AllFilesResponse model = newModels.get(toPosition);
            final int fromPosition = itemModels.indexOf(model);
            // An index of -1, for a model not found, is skipped, as is a model already at its
            // target place.
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, AllFilesResponse itemModel, String value);
    }
}
