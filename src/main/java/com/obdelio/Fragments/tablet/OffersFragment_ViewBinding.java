/*
 * ButterKnife's binding class for OffersFragment. Its constructor looks up the four bound views in
 * source by ID and assigns them to the fragment's fields, and each lookup requires the view to be
 * present with the named type. unbind sets those fields to null.
 */
package com.obdelio.Fragments.tablet;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdelio.R;

public class OffersFragment_ViewBinding implements Unbinder {
    private OffersFragment target;

    @UiThread
    public OffersFragment_ViewBinding(OffersFragment target, View source) {
        this.target = target;

        target.tvNoDataFound = Utils.findRequiredViewAsType(source, R.id.tvNoDataFound, "field 'tvNoDataFound'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.lvOffers = Utils.findRequiredViewAsType(source, R.id.lvOffers, "field 'lvOffers'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OffersFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are, so a second unbind call throws
        // IllegalStateException and does not run twice.
        this.target = null;

        target.tvNoDataFound = null;
        target.progressBar = null;
        target.lvOffers = null;
        target.swipeRefreshLayout = null;
    }
}
