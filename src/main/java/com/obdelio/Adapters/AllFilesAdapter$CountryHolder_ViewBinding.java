/*
 * Copies the seven row views of an AllFilesAdapter.CountryHolder out of its item view into the
 * holder's fields, and later sets them back to null. The constructor does the lookups once per
 * holder, and unbind releases them. Both use the shared target reference, which unbind clears
 * first, so a second call fails.
 */
package com.obdelio.Adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdelio.R;

public class AllFilesAdapter$CountryHolder_ViewBinding implements Unbinder {
  private AllFilesAdapter.CountryHolder target;

  @UiThread
  public AllFilesAdapter$CountryHolder_ViewBinding(AllFilesAdapter.CountryHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view is of
    // another type, so the layout must hold all seven ids.
    target.tv_user = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tv_user'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_file_size = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tv_file_size'", TextView.class);
    target.tv_file_type = Utils.findRequiredViewAsType(source, R.id.tv_file_type, "field 'tv_file_type'", TextView.class);
    target.iv_download = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'iv_download'", AppCompatImageView.class);
    target.ic_forward = Utils.findRequiredViewAsType(source, R.id.ic_forward, "field 'ic_forward'", AppCompatImageView.class);
    target.ic_reply = Utils.findRequiredViewAsType(source, R.id.ic_reply, "field 'ic_reply'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllFilesAdapter.CountryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_user = null;
    target.tv_time = null;
    target.tv_file_size = null;
    target.tv_file_type = null;
    target.iv_download = null;
    target.ic_forward = null;
    target.ic_reply = null;
  }
}
