/*
 * Looks up AllFilesFragment's swipe-refresh layout, progress bar and file list in the given view
 * and stores them in the fragment's fields. unbind sets those fields back to null. Each binding
 * serves one target, once.
 */
package com.obdelio.Fragments.tablet;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdelio.R;

public class AllFilesFragment_ViewBinding implements Unbinder {
    private AllFilesFragment target;

    @UiThread
    public AllFilesFragment_ViewBinding(AllFilesFragment target, View source) {
        this.target = target;

        // The lookup fails with an exception naming the field when the id is missing or the view
        // is of another class, so a layout change breaks at bind time rather than on first use.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.lvAllFiles = Utils.findRequiredViewAsType(source, R.id.lvAllFiles, "field 'lvAllFiles'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AllFilesFragment target = this.target;
        // A second unbind throws instead of silently doing nothing, because target is cleared on
        // the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.progressBar = null;
        target.lvAllFiles = null;
    }
}
