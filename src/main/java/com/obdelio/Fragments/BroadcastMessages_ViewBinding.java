/*
 * Wires the five view fields of a BroadcastMessages fragment to views looked up by id under the
 * inflated root, and clears them on unbind. The constructor fills the fields, and unbind sets them
 * back to null and may run only once.
 */
package com.obdelio.Fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obdelio.R;

public class BroadcastMessages_ViewBinding implements Unbinder {
  private BroadcastMessages target;

  @UiThread
  public BroadcastMessages_ViewBinding(BroadcastMessages target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so the layout must
    // contain all five views.
    target.tvNoDataFound = Utils.findRequiredViewAsType(source, R.id.tvNoDataFound, "field 'tvNoDataFound'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.lvAllMessages = Utils.findRequiredViewAsType(source, R.id.lvAllMessages, "field 'lvAllMessages'", RecyclerView.class);
    target.txtEmptyView = Utils.findRequiredViewAsType(source, R.id.txt_empty_view, "field 'txtEmptyView'", TextView.class);
    target.fabRegister = Utils.findRequiredViewAsType(source, R.id.fabRegister, "field 'fabRegister'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BroadcastMessages target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is dropped first, so this binding no longer holds the fragment.
    this.target = null;

    target.tvNoDataFound = null;
    target.progressBar = null;
    target.lvAllMessages = null;
    target.txtEmptyView = null;
    target.fabRegister = null;
  }
}
