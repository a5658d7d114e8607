/*
 * ButterKnife binding for DashboardActivity. The constructor finds each annotated view by id under
 * a root view and stores it in the activity's package-visible field. unbind later clears those
 * fields. edtUserName is not handled here, because it carries no @BindView.
 */
package com.obdelio.Activity.tablet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdelio.R;

public class DashboardActivity_ViewBinding implements Unbinder {
  private DashboardActivity target;

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type. The quoted field name
    // labels that error.
    target.ivMemebers = Utils.findRequiredViewAsType(source, R.id.iv_memebers, "field 'ivMemebers'", ImageView.class);
    target.ivMeetingRoom = Utils.findRequiredViewAsType(source, R.id.iv_meeting_room, "field 'ivMeetingRoom'", ImageView.class);
    target.ivAllMessages = Utils.findRequiredViewAsType(source, R.id.iv_all_messages, "field 'ivAllMessages'", ImageView.class);
    target.ivAllFiles = Utils.findRequiredViewAsType(source, R.id.iv_all_files, "field 'ivAllFiles'", ImageView.class);
    target.ivOffers = Utils.findRequiredViewAsType(source, R.id.iv_offers, "field 'ivOffers'", ImageView.class);
    target.ivSettings = Utils.findRequiredViewAsType(source, R.id.iv_settings, "field 'ivSettings'", ImageView.class);
    target.llUser = Utils.findRequiredViewAsType(source, R.id.llUser, "field 'llUser'", LinearLayout.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", EditText.class);
    target.llPass = Utils.findRequiredViewAsType(source, R.id.llPass, "field 'llPass'", LinearLayout.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tvLogin, "field 'tvLogin'", TextView.class);
    target.rlLogin = Utils.findRequiredViewAsType(source, R.id.rlLogin, "field 'rlLogin'", RelativeLayout.class);
    target.llLogin = Utils.findRequiredViewAsType(source, R.id.llLogin, "field 'llLogin'", LinearLayout.class);
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
    target.tvSignUp = Utils.findRequiredViewAsType(source, R.id.tvSignUp, "field 'tvSignUp'", TextView.class);
    target.llGradient = Utils.findRequiredViewAsType(source, R.id.ll_gradient, "field 'llGradient'", LinearLayout.class);
    target.llGradientTwo = Utils.findRequiredViewAsType(source, R.id.ll_gradient_two, "field 'llGradientTwo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every reference lets the views be released while the activity object lives on.
    target.ivMemebers = null;
    target.ivMeetingRoom = null;
    target.ivAllMessages = null;
    target.ivAllFiles = null;
    target.ivOffers = null;
    target.ivSettings = null;
    target.llUser = null;
    target.edtPassword = null;
    target.llPass = null;
    target.tvLogin = null;
    target.rlLogin = null;
    target.llLogin = null;
    target.rlMain = null;
    target.tvSignUp = null;
    target.llGradient = null;
    target.llGradientTwo = null;
  }
}
