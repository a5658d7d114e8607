/*
 * Wires ContactListFragment to its inflated layout in one pass at construction. Plain fields are
 * looked up and cast. Six image buttons are also kept in this object's own fields, so their click
 * listeners can be removed later. unbind reverses this: it nulls every fragment field, then clears
 * the six listeners and drops the held views. The constructor runs on the UI thread with the
 * layout already inflated, and unbind may run only once.
 */
package com.obdelio.Fragments.tablet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdelio.AppUtils.RoundedImageView;
import com.obdelio.R;
import com.varunest.sparkbutton.SparkButton;

import io.codetail.widget.RevealFrameLayout;

/**
 * Binds ContactListFragment's view fields to activity_contact_list and routes the six image
 * buttons' clicks to onViewClicked. One instance serves one target until unbind.
 */
public class ContactListFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as spent.
   */
  private ContactListFragment target;

  /**
   * Held apart from the fragment's fields because unbind nulls those first and still needs these
   * views to detach their listeners.
   */
  private View ivMessageView;
  private View ivSendView;
  private View ivAttachView;
  private View ivInviteView;
  private View ivThankyouView;
  private View ivPhoneView;

  @UiThread
  public ContactListFragment_ViewBinding(final ContactListFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is absent or the view is of
    // another class, so every view listed here must exist in activity_contact_list with that type.
    target.cardSearch = Utils.findRequiredViewAsType(source, R.id.card_search, "field 'cardSearch'", CardView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.lvSearch = Utils.findRequiredViewAsType(source, R.id.lvSearch, "field 'lvSearch'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.cvConnect = Utils.findRequiredViewAsType(source, R.id.cvConnect, "field 'cvConnect'", CardView.class);
    target.tvConnect = Utils.findRequiredViewAsType(source, R.id.tvConnect, "field 'tvConnect'", TextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    target.imgvwMenu = Utils.findRequiredViewAsType(source, R.id.imgvw_menu, "field 'imgvwMenu'", ImageView.class);
    target.ivBottomSearch = Utils.findRequiredViewAsType(source, R.id.iv_bottom_search, "field 'ivBottomSearch'", ImageView.class);
    target.editTextSearch = Utils.findRequiredViewAsType(source, R.id.edit_text_search, "field 'editTextSearch'", EditText.class);
    target.tvNoDataFound = Utils.findRequiredViewAsType(source, R.id.tvNoDataFound, "field 'tvNoDataFound'", TextView.class);
    // The user picture is typed as RoundedImageView, so the layout must use that class and not a
    // plain ImageView, or the cast fails here.
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", RoundedImageView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
    // reve must be the reveal library's RevealFrameLayout in the layout for the same reason.
    target.reve = Utils.findRequiredViewAsType(source, R.id.reve, "field 'reve'", RevealFrameLayout.class);
    // One scratch variable is reused for each clickable view: find it, cast it for the field, keep
    // it for unbind, then attach the listener.
    View view;
    // Finding and casting are split so the uncast view can be stored for unbind and carry the
    // listener; the description names both the field and the method for the error text.
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'ivMessage' and method 'onViewClicked'");
    target.ivMessage = Utils.castView(view, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    ivMessageView = view;
    // DebouncingOnClickListener ignores a click that comes before the main thread resets it after
    // the previous one, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All six buttons share onViewClicked. The clicked view is passed on, so the handler can
        // tell the buttons apart by id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_send, "field 'ivSend' and method 'onViewClicked'");
    target.ivSend = Utils.castView(view, R.id.iv_send, "field 'ivSend'", ImageView.class);
    ivSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_attach, "field 'ivAttach' and method 'onViewClicked'");
    target.ivAttach = Utils.castView(view, R.id.iv_attach, "field 'ivAttach'", ImageView.class);
    ivAttachView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_invite, "field 'ivInvite' and method 'onViewClicked'");
    target.ivInvite = Utils.castView(view, R.id.iv_invite, "field 'ivInvite'", ImageView.class);
    ivInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_thankyou, "field 'ivThankyou' and method 'onViewClicked'");
    target.ivThankyou = Utils.castView(view, R.id.iv_thankyou, "field 'ivThankyou'", ImageView.class);
    ivThankyouView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_phone, "field 'ivPhone' and method 'onViewClicked'");
    target.ivPhone = Utils.castView(view, R.id.iv_phone, "field 'ivPhone'", ImageView.class);
    ivPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // ivClose gets no listener from this binding, like the search and menu icons above.
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_Close, "field 'ivClose'", ImageView.class);
    // sparkButton must be the SparkButton widget class in the layout.
    target.sparkButton = Utils.findRequiredViewAsType(source, R.id.spark_button, "field 'sparkButton'", SparkButton.class);
    target.txtEmptyView = Utils.findRequiredViewAsType(source, R.id.txt_empty_view, "field 'txtEmptyView'", TextView.class);
    // The two badges are bound like any other text view; this binding sets no text or visibility
    // on them.
    target.attachBadge = Utils.findRequiredViewAsType(source, R.id.attach_badge, "field 'attachBadge'", TextView.class);
    target.msgBadge = Utils.findRequiredViewAsType(source, R.id.msg_badge, "field 'msgBadge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListFragment target = this.target;
    // Guards against a double unbind: target is cleared on the next line, so a second call finds
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the destroyed view hierarchy be collected while the
    // fragment instance lives on.
    target.cardSearch = null;
    target.progressBar = null;
    target.lvSearch = null;
    target.swipeRefreshLayout = null;
    target.cvConnect = null;
    target.tvConnect = null;
    target.toolbarTitle = null;
    target.ivSearch = null;
    target.imgvwMenu = null;
    target.ivBottomSearch = null;
    target.editTextSearch = null;
    target.tvNoDataFound = null;
    target.ivUser = null;
    target.tvUser = null;
    target.reve = null;
    target.ivMessage = null;
    target.ivSend = null;
    target.ivAttach = null;
    target.ivInvite = null;
    target.ivThankyou = null;
    target.ivPhone = null;
    target.ivClose = null;
    target.sparkButton = null;
    target.txtEmptyView = null;
    target.attachBadge = null;
    target.msgBadge = null;

    // The listeners are removed from the held views because each anonymous listener captured
    // target and would otherwise keep the fragment reachable from the views.
    ivMessageView.setOnClickListener(null);
    ivMessageView = null;
    ivSendView.setOnClickListener(null);
    ivSendView = null;
    ivAttachView.setOnClickListener(null);
    ivAttachView = null;
    ivInviteView.setOnClickListener(null);
    ivInviteView = null;
    ivThankyouView.setOnClickListener(null);
    ivThankyouView = null;
    ivPhoneView.setOnClickListener(null);
    ivPhoneView = null;
  }
}
