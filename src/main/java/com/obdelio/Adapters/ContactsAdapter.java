/*
 * Shows contacts in a RecyclerView, one row per ContactListModel, and sends taps to one
 * OnItemClickListener with a tag that names the tapped part. onBindViewHolder fills a row from the
 * model at its position: name, online marker, call icon, badge texts, avatar and star. The adapter
 * keeps and changes the list it was given, not a copy, so the caller sees every insert, removal
 * and move. animateTo reshapes that list into a new one in three passes: removals, then additions,
 * then moves. Each step has its own notify call, so the RecyclerView animates it.
 */
package com.obdelio.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.CountryHolder> {
    private Context context;
    private ArrayList<ContactListModel> itemModels;
    private OnItemClickListener clickListener;
    private ArrayList<ContactListModel> contactListFiltered;

    /**
     * strValue names the tapped part: "profile", "favourite", "thankyou", "invite", "call", or an
     * empty string for the row itself.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ContactListModel model, String strValue);
    }

    public ContactsAdapter(Context context, ArrayList<ContactListModel> itemModels, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.itemModels = itemModels;
        this.clickListener = onItemClickListener;
        // Both fields refer to the same list object, so a change made through either one shows in
        // both.
        this.contactListFiltered = itemModels;
    }

    @Override
    public CountryHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_contact_list, viewGroup, false);
        return new CountryHolder(view);
    }

    @Override
    public void onBindViewHolder(final CountryHolder holder, final int position) {
        // Holders are not reused. Every bind therefore starts from views with no image, background
        // or click listener left over from another contact. The lambdas below ask the holder for
        // its position when tapped, because a removal or move shifts a row without a new bind;
        // while a change waits for the next layout it has none and the tap is dropped.
        holder.setIsRecyclable(false);
        ContactListModel model = itemModels.get(position);
        holder.tv_user.setText(model.getContactName());
        if (model.isOnline()) {
            holder.viewStatus.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, rather than GONE, keeps the marker's space in the layout while the
            // contact is offline.
            holder.viewStatus.setVisibility(View.INVISIBLE);
        }
        if (model.getInCall()) {
            holder.iv_phone.setImageResource(R.drawable.ic_phone_red);
        } else {
            holder.iv_phone.setImageResource(R.drawable.ic_phone);
        }
        holder.msg_badge.setText(model.getContactUnread());
        holder.attach_badge.setText(model.getContactFileUnread());

        // getProfile must not be null, because equalsIgnoreCase is called on it; an empty string
        // picks the default icon instead of a Glide load.
        if (!model.getProfile().equalsIgnoreCase("")) {
            Glide.with(context)
                    .load(model.getProfile())
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.ivUser);
        } else {
            // The fallback icon is set as the view's background, not its image.
            holder.ivUser.setBackgroundResource(R.drawable.ic_action_account_circle);
        }

        holder.ivUser.setOnClickListener(view -> {
            int at = holder.getAdapterPosition();
            if (clickListener != null && at != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(view, at, itemModels.get(at), "profile");
            }
        });

        if (model.getFavorite()) {
            holder.sparkButton.setImageResource(R.drawable.ic_star_on);
        } else {
            holder.sparkButton.setImageResource(R.drawable.ic_star_off);
        }

        holder.sparkButton.setOnClickListener(view -> {
            int at = holder.getAdapterPosition();
            if (clickListener != null && at != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(view, at, itemModels.get(at), "favourite");
            }
        });

        holder.iv_thankyou.setOnClickListener(view -> {
            int at = holder.getAdapterPosition();
            if (clickListener != null && at != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(view, at, itemModels.get(at), "thankyou");
            }
        });

        holder.iv_invite.setOnClickListener(view -> {
            int at = holder.getAdapterPosition();
            if (clickListener != null && at != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(view, at, itemModels.get(at), "invite");
            }
        });

        holder.iv_phone.setOnClickListener(view -> {
            int at = holder.getAdapterPosition();
            if (clickListener != null && at != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(view, at, itemModels.get(at), "call");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return itemModels == null ? 0 : itemModels.size();
    }

    public void addAll(List<ContactListModel> postItems) {
        itemModels.addAll(postItems);
        // The start index is counted after addAll. With 5 items and 3 added, size is 8, so the
        // range starts at 5 with a count of 3. An empty postItems notifies a range of zero.
        notifyItemRangeInserted(itemModels.size() - postItems.size(), postItems.size());
    }

    /**
     * ButterKnife fills these fields through ContactsAdapter$CountryHolder_ViewBinding when the
     * holder is built.
     */
    class CountryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.ivUser)
        RoundedImageView ivUser;
        @BindView(R.id.tv_user)
        TextView tv_user;
        @BindView(R.id.spark_button)
        ImageView sparkButton;
        @BindView(R.id.iv_thankyou)
        ImageView iv_thankyou;
        @BindView(R.id.iv_invite)
        ImageView iv_invite;
        @BindView(R.id.msg_badge)
        TextView msg_badge;
        @BindView(R.id.attach_badge)
        TextView attach_badge;
        @BindView(R.id.iv_phone)
        ImageView iv_phone;
        @BindView(R.id.viewStatus)
        View viewStatus;

        public CountryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap on the row reports the holder's layout position and the model there, with an
            // empty tag.
            if (clickListener != null)
                clickListener.onItemClick(v, getPosition(), itemModels.get(getPosition()), "");
        }
    }

    /**
     * The passes must run in this order. Example, old [A, B, C] to new [C, D, A]. Removal drops B,
     * giving [A, C]. Addition puts D at its new index 1, giving [A, D, C]. Moves work from the
     * last slot down: A goes from 0 to 2, giving [D, C, A], then D goes from 0 to 1, giving [C, D,
     * A]. Matching uses ContactListModel equality through contains and indexOf.
     */
    public void animateTo(ArrayList<ContactListModel> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    public ContactListModel removeItem(int position) {
        // ArrayList.remove shifts every later item one place left.
        final ContactListModel model = itemModels.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ContactListModel model) {
        itemModels.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Removing first and then inserting at toPosition leaves the item at exactly toPosition in
        // the final list, which is what notifyItemMoved reports.
        final ContactListModel model = itemModels.remove(fromPosition);
        itemModels.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    private void applyAndAnimateRemovals(ArrayList<ContactListModel> newModels) {
        // Walks backward because each removal shifts later items left; walking forward would skip
        // the item after every removal.
        for (int i = itemModels.size() - 1; i >= 0; i--) {
            final ContactListModel model = itemModels.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(ArrayList<ContactListModel> newModels) {
        // This needs a new list without duplicates. Then by step i, itemModels already holds new
        // items 0 to i-1, so inserting at i stays in range.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ContactListModel model = newModels.get(i);
            if (!itemModels.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(ArrayList<ContactListModel> newModels) {
        // Fills slots from the end. Once the slots above toPosition hold their final models, the
        // model for toPosition can only sit at or below it. Each move therefore shifts only slots
        // at or below toPosition and leaves the finished tail alone.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ContactListModel model = newModels.get(toPosition);
            final int fromPosition = itemModels.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }
}
