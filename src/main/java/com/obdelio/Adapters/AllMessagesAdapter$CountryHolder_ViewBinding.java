/*
 * Finds the five row views of an AllMessagesAdapter.CountryHolder (profile image, name, relative
 * time, last message and unread count) and stores them in the holder's fields; unbind sets them
 * back to null. unbind drops the shared target reference first and throws if it is already null,
 * so it runs once per binding.
 */
package com.obdelio.Adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.obdelio.AppUtils.RoundedImageView;
import com.obdelio.R;

public class AllMessagesAdapter$CountryHolder_ViewBinding implements Unbinder {
  private AllMessagesAdapter.CountryHolder target;

  @UiThread
  public AllMessagesAdapter$CountryHolder_ViewBinding(AllMessagesAdapter.CountryHolder target,
      View source) {
    this.target = target;

    target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", RoundedImageView.class);
    target.tv_user = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tv_user'", TextView.class);
    // The time view must be a RelativeTimeTextView and the image a RoundedImageView, or the lookup
    // fails with the field name in its message.
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", RelativeTimeTextView.class);
    target.tv_last_masg = Utils.findRequiredViewAsType(source, R.id.tv_last_masg, "field 'tv_last_masg'", TextView.class);
    target.tv_unread_count = Utils.findRequiredViewAsType(source, R.id.tv_unread_count, "field 'tv_unread_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllMessagesAdapter.CountryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUser = null;
    target.tv_user = null;
    target.tv_time = null;
    target.tv_last_masg = null;
    target.tv_unread_count = null;
  }
}
