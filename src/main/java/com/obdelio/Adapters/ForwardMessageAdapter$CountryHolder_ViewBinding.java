/*
 * Binds the avatar, name and checkbox fields of a ForwardMessageAdapter row holder to views found
 * by id. A missing view, or one of the wrong type, fails with an exception that names the field.
 * unbind nulls the three fields and can run only once.
 */
package com.obdelio.Adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdelio.AppUtils.RoundedImageView;
import com.obdelio.R;

public class ForwardMessageAdapter$CountryHolder_ViewBinding implements Unbinder {
  private ForwardMessageAdapter.CountryHolder target;

  @UiThread
  public ForwardMessageAdapter$CountryHolder_ViewBinding(ForwardMessageAdapter.CountryHolder target,
      View source) {
    this.target = target;

    target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", RoundedImageView.class);
    target.tv_user = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tv_user'", TextView.class);
    // The checkBox field is bound to the check_view id.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_view, "field 'checkBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardMessageAdapter.CountryHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUser = null;
    target.tv_user = null;
    target.checkBox = null;
  }
}
