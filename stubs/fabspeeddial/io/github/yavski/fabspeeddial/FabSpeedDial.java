// Stands in for FabSpeedDial (io.github.yavski.fabspeeddial), which the registry does not serve:
// a floating button (showing the app's ic_speed_dial) that opens the menu named by app:fabMenu
// (declared in the app's res/values/attrs_fabspeeddial.xml) as a column of buttons, one per item,
// each with the item's id and title, and reports the chosen item to the MenuListener.
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obdelio.R;

public class FabSpeedDial extends LinearLayout {

    /** Told which item of the menu was chosen. */
    public interface MenuListener {
        /** Returning false closes the menu. */
        boolean onMenuItemSelected(MenuItem menuItem);
    }

    private final LinearLayout items;
    private MenuListener menuListener;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FabSpeedDial);
        int menuRes = a.getResourceId(R.styleable.FabSpeedDial_fabMenu, 0);
        a.recycle();

        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        items.setVisibility(GONE);
        addView(items);
        Menu menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            Button button = new Button(context);
            button.setId(item.getItemId());
            button.setText(item.getTitle());
            button.setOnClickListener(v -> {
                if (menuListener == null || !menuListener.onMenuItemSelected(item)) {
                    items.setVisibility(GONE);
                }
            });
            items.addView(button);
        }

        FloatingActionButton fab = new FloatingActionButton(context);
        fab.setImageResource(R.drawable.ic_speed_dial);
        fab.setOnClickListener(v -> items.setVisibility(items.getVisibility() == VISIBLE ? GONE : VISIBLE));
        addView(fab);
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }
}
