/*
 * Connects ViewItemImagesActivity's annotated fields to views found by ID under a root view, and
 * routes taps on ivSearch and ivDownload to onViewClicked. The one-argument constructor uses the
 * activity window's decor view as that root. unbind reverses this by clearing the target's fields
 * and the click listeners it set; a second call throws IllegalStateException.
 */
package com.obdelio.Activity.tablet;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdelio.AppUtils.ViewPagerFixed;
import com.obdelio.R;

public class ViewItemImagesActivity_ViewBinding implements Unbinder {
  private ViewItemImagesActivity target;

  /**
   * Kept so that unbind can remove the click listener it attached.
   */
  private View ivSearchView;

  private View ivDownloadView;

  @UiThread
  public ViewItemImagesActivity_ViewBinding(ViewItemImagesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewItemImagesActivity_ViewBinding(final ViewItemImagesActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the ID is absent, and the message names the field and the method
    // that depend on it.
    view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    ivSearchView = view;
    // Taps pass through DebouncingOnClickListener, which filters rapid repeat clicks, before
    // reaching onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPagerFixed.class);
    view = Utils.findRequiredView(source, R.id.ivDownload, "field 'ivDownload' and method 'onViewClicked'");
    target.ivDownload = Utils.castView(view, R.id.ivDownload, "field 'ivDownload'", ImageView.class);
    ivDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewItemImagesActivity target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSearch = null;
    target.viewPager = null;
    target.ivDownload = null;
    target.progressBar = null;
    target.toolbar = null;

    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
    ivDownloadView.setOnClickListener(null);
    ivDownloadView = null;
  }
}
