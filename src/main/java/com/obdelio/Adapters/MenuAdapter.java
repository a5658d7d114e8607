/*
 * Holds the menu items in the order they are added and draws them into recycled rows; each addItem
 * refreshes the list at once.
 */
package com.obdelio.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obdelio.Model.MenuItem;
import com.obdelio.R;

import java.util.ArrayList;

/**
 * Rows of the meeting's drawer menu: each shows its item's icon and label, and is highlighted
 * while the item's isClick is 1.
 */
public class MenuAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<MenuItem> items = new ArrayList<>();

    public MenuAdapter(Context context) {
        this.context = context;
    }

    public void addItem(MenuItem item) {
        // Each addition notifies, so adding n items causes n refreshes.
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the list offers one and inflates only for new rows.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.menu_list_item, parent, false);
        MenuItem item = items.get(position);
        ((ImageView) row.findViewById(R.id.ivMenuIcon)).setImageResource(item.getImageResource());
        ((TextView) row.findViewById(R.id.tvMenuLabel)).setText(item.getStringResource());
        // The colour is set on every bind, so a recycled row never keeps the previous item's
        // highlight; any isClick other than 1, such as 0, gets the normal background.
        row.setBackgroundColor(ContextCompat.getColor(context,
                item.getIsClick() == 1 ? R.color.menu_row_selected : R.color.menu_background));
        return row;
    }
}
