/*
 * Looks up the incoming-call screen's views, stores them in IncomingCallActivity's fields, and
 * attaches click listeners that call the activity's onViewClicked. The one-argument constructor
 * searches the window, so the activity's layout must already be set. After that, unbind must run
 * exactly once: it clears the activity's view fields and then detaches the listeners through views
 * this binding kept for itself.
 */
package com.obdelio.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdelio.R;

/**
 * Binds the call screen's views. imgAccept, imgDecline, imgVideo and the three cards all route to
 * onViewClicked, which switches on the view id.
 */
public class IncomingCallActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null target is how a second unbind is detected.
   */
  private IncomingCallActivity target;

  /**
   * Each clickable view is also held here, apart from the activity's field, so unbind can still
   * remove its listener after it has nulled the activity's fields.
   */
  private View imgAcceptView;

  private View imgDeclineView;

  private View view1View;

  private View view2View;

  private View view3View;

  private View imgVideoView;

  @UiThread
  public IncomingCallActivity_ViewBinding(IncomingCallActivity target) {
    // Binds against the decor view, so every id below must already be in the window's content, or
    // the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IncomingCallActivity_ViewBinding(final IncomingCallActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException if the id is missing from source or the
    // view has another type; the quoted text names the field in that message.
    target.txtCallerId = Utils.findRequiredViewAsType(source, R.id.txtCallerId, "field 'txtCallerId'", TextView.class);
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", RelativeLayout.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    // Clickable views are first found as plain Views and then cast, so the same object both fills
    // the typed field and gets the listener.
    view = Utils.findRequiredView(source, R.id.imgAccept, "field 'imgAccept' and method 'onViewClicked'");
    target.imgAccept = Utils.castView(view, R.id.imgAccept, "field 'imgAccept'", ImageView.class);
    imgAcceptView = view;
    // Debounced: after one click, further debounced clicks are ignored until the main thread runs
    // its next posted task, so a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgDecline, "field 'imgDecline' and method 'onViewClicked'");
    target.imgDecline = Utils.castView(view, R.id.imgDecline, "field 'imgDecline'", ImageView.class);
    imgDeclineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.txtCalling = Utils.findRequiredViewAsType(source, R.id.txtCalling, "field 'txtCalling'", TextView.class);
    // The three CardViews are clickable like the image buttons and reach the same handler.
    view = Utils.findRequiredView(source, R.id.view1, "field 'view1' and method 'onViewClicked'");
    target.view1 = Utils.castView(view, R.id.view1, "field 'view1'", CardView.class);
    view1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.view2, "field 'view2' and method 'onViewClicked'");
    target.view2 = Utils.castView(view, R.id.view2, "field 'view2'", CardView.class);
    view2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.view3, "field 'view3' and method 'onViewClicked'");
    target.view3 = Utils.castView(view, R.id.view3, "field 'view3'", CardView.class);
    view3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.relativeBottom = Utils.findRequiredViewAsType(source, R.id.relative_bottom, "field 'relativeBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.imgVideo, "field 'imgVideo' and method 'onViewClicked'");
    target.imgVideo = Utils.castView(view, R.id.imgVideo, "field 'imgVideo'", ImageView.class);
    imgVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.relHeaderView = Utils.findRequiredViewAsType(source, R.id.rel_header_view, "field 'relHeaderView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomingCallActivity target = this.target;
    // A second call throws here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding no longer refers to the activity while the rest of the
    // teardown runs.
    this.target = null;

    // From here on the activity's view fields are null; any code that reads them after unbind must
    // expect that.
    target.txtCallerId = null;
    target.rootContainer = null;
    target.txtName = null;
    target.imgAccept = null;
    target.imgDecline = null;
    target.txtCalling = null;
    target.view1 = null;
    target.view2 = null;
    target.view3 = null;
    target.relativeBottom = null;
    target.imgVideo = null;
    target.relHeaderView = null;

    // Each listener is removed before its reference is dropped, so a view that outlives the
    // binding can no longer call into the activity.
    imgAcceptView.setOnClickListener(null);
    imgAcceptView = null;
    imgDeclineView.setOnClickListener(null);
    imgDeclineView = null;
    view1View.setOnClickListener(null);
    view1View = null;
    view2View.setOnClickListener(null);
    view2View = null;
    view3View.setOnClickListener(null);
    view3View = null;
    imgVideoView.setOnClickListener(null);
    imgVideoView = null;
  }
}
