/*
 * Binds the nine view fields of a ContactsAdapter.CountryHolder to views found by id in a row's
 * layout, and clears them again. The constructor fills every field at once from the source view. A
 * missing id, or a view of the wrong type, fails there with an exception that names the field.
 * unbind nulls the fields and can run only once per binding.
 */
package com.obdelio.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdelio.AppUtils.RoundedImageView;
import com.obdelio.R;

public class ContactsAdapter$CountryHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as cleared.
   */
  private ContactsAdapter.CountryHolder target;

  @UiThread
  public ContactsAdapter$CountryHolder_ViewBinding(ContactsAdapter.CountryHolder target, View source) {
    this.target = target;

    target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", RoundedImageView.class);
    target.tv_user = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tv_user'", TextView.class);
    target.sparkButton = Utils.findRequiredViewAsType(source, R.id.spark_button, "field 'sparkButton'", ImageView.class);
    target.iv_thankyou = Utils.findRequiredViewAsType(source, R.id.iv_thankyou, "field 'iv_thankyou'", ImageView.class);
    target.iv_invite = Utils.findRequiredViewAsType(source, R.id.iv_invite, "field 'iv_invite'", ImageView.class);
    target.msg_badge = Utils.findRequiredViewAsType(source, R.id.msg_badge, "field 'msg_badge'", TextView.class);
    target.attach_badge = Utils.findRequiredViewAsType(source, R.id.attach_badge, "field 'attach_badge'", TextView.class);
    target.iv_phone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'iv_phone'", ImageView.class);
    // viewStatus is a plain View, so this lookup only checks that the view exists and does no type
    // cast.
    target.viewStatus = Utils.findRequiredView(source, R.id.viewStatus, "field 'viewStatus'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsAdapter.CountryHolder target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUser = null;
    target.tv_user = null;
    target.sparkButton = null;
    target.iv_thankyou = null;
    target.iv_invite = null;
    target.msg_badge = null;
    target.attach_badge = null;
    target.iv_phone = null;
    target.viewStatus = null;
  }
}
