/*
 * ButterKnife binding for ForwardMessageActivity. The constructor finds the close and send icons,
 * the contact RecyclerView and the empty-state text by id, and assigns them to the activity's
 * fields. unbind clears those fields once and throws if called again.
 */
package com.obdelio.Activity.tablet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdelio.R;

public class ForwardMessageActivity_ViewBinding implements Unbinder {
  private ForwardMessageActivity target;

  @UiThread
  public ForwardMessageActivity_ViewBinding(ForwardMessageActivity target) {
    // Searches from the window's decor view, so it relies on the content view being set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForwardMessageActivity_ViewBinding(ForwardMessageActivity target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ivSend = Utils.findRequiredViewAsType(source, R.id.iv_send, "field 'ivSend'", ImageView.class);
    target.lvContacts = Utils.findRequiredViewAsType(source, R.id.lv_contacts, "field 'lvContacts'", RecyclerView.class);
    target.tvNoDataFound = Utils.findRequiredViewAsType(source, R.id.tvNoDataFound, "field 'tvNoDataFound'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardMessageActivity target = this.target;
    // The target is nulled before the fields, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivSend = null;
    target.lvContacts = null;
    target.tvNoDataFound = null;
  }
}
