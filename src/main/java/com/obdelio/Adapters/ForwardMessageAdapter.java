/*
 * Shows contacts with one checkbox each, so several can be picked. Every checkbox change goes to
 * one OnItemClickListener with the row's position, model and new checked state. Each bind sets
 * name, avatar and checked state from the ContactListModel at that position. The caller's list is
 * used directly, not copied. animateTo reshapes it into a new list by removals, then additions,
 * then moves, notifying the RecyclerView at each step.
 */
package com.obdelio.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obdelio.AppUtils.RoundedImageView;
import com.obdelio.Model.response.ContactListModel;
import com.obdelio.R;

import java.util.ArrayList;
import java.util.List;

public class ForwardMessageAdapter extends RecyclerView.Adapter<ForwardMessageAdapter.CountryHolder> {
    private Context context;
    private ArrayList<ContactListModel> itemModels;
    private OnItemClickListener clickListener;

    public interface OnItemClickListener {
        /**
         * isChecked is the checkbox's new state; the adapter itself keeps no selection field.
         */
        void onItemClick(View view, int position, ContactListModel model, boolean isChecked);
    }

    public ForwardMessageAdapter(Context context, ArrayList<ContactListModel> itemModels, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.itemModels = itemModels;
        this.clickListener = onItemClickListener;
    }

    @Override
    public CountryHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_forward_message, viewGroup, false);
        return new CountryHolder(view);
    }

    @Override
    public void onBindViewHolder(final CountryHolder holder, final int position) {
        // Holders are not reused, so each bind starts from fresh views. The listener below reports
        // the row's position as last laid out, not as bound: moves and removals do not rebind.
        holder.setIsRecyclable(false);
        ContactListModel model = itemModels.get(position);
        holder.tv_user.setText(model.getContactName());

        // getProfile must not be null; an empty string gives the default icon instead of a Glide
        // load.
        if (!model.getProfile().equalsIgnoreCase("")) {
            Glide.with(context)
                    .load(model.getProfile())
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.ivUser);
        } else {
            holder.ivUser.setBackgroundResource(R.drawable.ic_action_account_circle);
        }

        // The checked state comes from the model, and the adapter never writes isSelected. The
        // listener must store isChecked, or a rebind shows the old state.
        if (model.isSelected()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (clickListener != null) {
                    // Position and model are read at the moment of the change, from the holder's
                    // layout position.
                    clickListener.onItemClick(compoundButton, holder.getLayoutPosition(), itemModels.get(holder.getLayoutPosition()), isChecked);
                }
            }
        });
    }

    public ContactListModel getAppModel(int position) {
        return itemModels.get(position);
    }

    public ArrayList<ContactListModel> getAllAppModel() {
        // Returns the backing list itself, not a copy; changes made through it are not notified.
        return itemModels;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return itemModels == null ? 0 : itemModels.size();
    }

    public void addAll(List<ContactListModel> postItems) {
        itemModels.addAll(postItems);
        // The start is counted after addAll: 6 items plus 2 gives size 8, so the inserted range
        // starts at 6.
        notifyItemRangeInserted(itemModels.size() - postItems.size(), postItems.size());
    }

    class CountryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.ivUser)
        RoundedImageView ivUser;
        @BindView(R.id.tv_user)
        TextView tv_user;
        @BindView(R.id.check_view)
        CheckBox checkBox;

        public CountryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Row clicks do nothing; selection goes through the checkbox listener.
        }
    }

    public void animateTo(ArrayList<ContactListModel> models) {
        // Example, old [A, B] to new [B, C]. Removal gives [B], addition inserts C at 1 to give
        // [B, C], and no move is needed. Matching uses ContactListModel equality.
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    public ContactListModel removeItem(int position) {
        final ContactListModel model = itemModels.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ContactListModel model) {
        itemModels.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final ContactListModel model = itemModels.remove(fromPosition);
        itemModels.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    private void applyAndAnimateRemovals(ArrayList<ContactListModel> newModels) {
        // Walks backward because each removal shifts later indices left.
        for (int i = itemModels.size() - 1; i >= 0; i--) {
            final ContactListModel model = itemModels.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(ArrayList<ContactListModel> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ContactListModel model = newModels.get(i);
            // Needs a new list without duplicates, so that index i is never past the end when
            // inserting.
            if (!itemModels.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(ArrayList<ContactListModel> newModels) {
        // Placing from the end means each model sought sits at or below toPosition, so finished
        // slots above it never shift.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ContactListModel model = newModels.get(toPosition);
            final int fromPosition = itemModels.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }
}
