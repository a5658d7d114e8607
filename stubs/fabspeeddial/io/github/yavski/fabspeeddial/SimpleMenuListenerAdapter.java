// Stands in for FabSpeedDial's SimpleMenuListenerAdapter (io.github.yavski.fabspeeddial): a
// MenuListener to override; by itself it handles no item, so the menu closes.
package io.github.yavski.fabspeeddial;

import android.view.MenuItem;

public class SimpleMenuListenerAdapter implements FabSpeedDial.MenuListener {

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
}
