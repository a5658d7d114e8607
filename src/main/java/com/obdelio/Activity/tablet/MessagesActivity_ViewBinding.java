/*
 * Looks up the chat screen's views in the given source and stores them in MessagesActivity's
 * fields. Clicks on the call, back, attach and send buttons and on the four attachment buttons all
 * go to the activity's single onViewClicked. The constructor must run after the activity's layout
 * is set. unbind must run exactly once; after it, the activity's view fields are null and the
 * eight clickable views have no listener. The extra view fields here let unbind detach the
 * listeners without going through the activity fields it has just cleared.
 */
package com.obdelio.Activity.tablet;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obdelio.AppUtils.RoundedImageView;
import com.obdelio.R;

public class MessagesActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks the binding as released.
   */
  private MessagesActivity target;

  /**
   * One field per clickable view, kept only so that unbind can remove its listener.
   */
  private View ivCallView;

  private View ivBackView;

  private View ivAttachView;

  private View ivSendView;

  private View videoImgBtnView;

  private View galleryImgBtnView;

  private View audioImgBtnView;

  private View filesImgBtnView;

  @UiThread
  public MessagesActivity_ViewBinding(MessagesActivity target) {
    // Binds against the window's decor view, so every id below must already be in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessagesActivity_ViewBinding(final MessagesActivity target, View source) {
    this.target = target;

    View view;
    // Throws if R.id.ivUser is missing or is not a RoundedImageView, naming the field in the
    // message; the same holds for every lookup below.
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", RoundedImageView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
    // Found as a plain View and then cast, so the same object carries the click listener and fills
    // the typed field.
    view = Utils.findRequiredView(source, R.id.iv_call, "field 'iv_call' and method 'onViewClicked'");
    target.iv_call = Utils.castView(view, R.id.iv_call, "field 'iv_call'", ImageView.class);
    ivCallView = view;
    // Debounced: after a click, further debounced clicks are ignored until the main thread runs
    // its next posted task, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.lvMessages = Utils.findRequiredViewAsType(source, R.id.lv_messages, "field 'lvMessages'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rlHeader, "field 'rlHeader'", RelativeLayout.class);
    target.chatTextInputEditText = Utils.findRequiredViewAsType(source, R.id.chatTextInput_editText, "field 'chatTextInputEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_attach, "field 'ivAttach' and method 'onViewClicked'");
    // ivAttach and ivSend must be FloatingActionButtons in the layout, or the cast throws.
    target.ivAttach = Utils.castView(view, R.id.iv_attach, "field 'ivAttach'", FloatingActionButton.class);
    ivAttachView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_send, "field 'ivSend' and method 'onViewClicked'");
    target.ivSend = Utils.castView(view, R.id.iv_send, "field 'ivSend'", FloatingActionButton.class);
    ivSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.progressBottom = Utils.findRequiredViewAsType(source, R.id.progressBottom, "field 'progressBottom'", ProgressBar.class);
    // The video, gallery, audio and files buttons share onViewClicked with the header and input
    // buttons; only the clicked View's id tells them apart.
    view = Utils.findRequiredView(source, R.id.video_img_btn, "field 'videoImgBtn' and method 'onViewClicked'");
    target.videoImgBtn = Utils.castView(view, R.id.video_img_btn, "field 'videoImgBtn'", ImageView.class);
    videoImgBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.gallery_img_btn, "field 'galleryImgBtn' and method 'onViewClicked'");
    target.galleryImgBtn = Utils.castView(view, R.id.gallery_img_btn, "field 'galleryImgBtn'", ImageView.class);
    galleryImgBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_img_btn, "field 'audioImgBtn' and method 'onViewClicked'");
    target.audioImgBtn = Utils.castView(view, R.id.audio_img_btn, "field 'audioImgBtn'", ImageView.class);
    audioImgBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The field name here must match the field declared in MessagesActivity; renaming either one
    // alone breaks the build.
    view = Utils.findRequiredView(source, R.id.files_img_btn, "field 'files_img_btn' and method 'onViewClicked'");
    target.files_img_btn = Utils.castView(view, R.id.files_img_btn, "field 'files_img_btn'", ImageView.class);
    filesImgBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // revealItems and fmProgressBottom have no handlers; they are only stored.
    target.revealItems = Utils.findRequiredViewAsType(source, R.id.reveal_items, "field 'revealItems'", LinearLayout.class);
    target.fmProgressBottom = Utils.findRequiredViewAsType(source, R.id.fmProgressBottom, "field 'fmProgressBottom'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessagesActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field of the activity; code that runs after unbind must not touch these
    // views.
    target.ivUser = null;
    target.tvUser = null;
    target.iv_call = null;
    target.lvMessages = null;
    target.ivBack = null;
    target.rlHeader = null;
    target.chatTextInputEditText = null;
    target.ivAttach = null;
    target.ivSend = null;
    target.progressBar = null;
    target.progressBottom = null;
    target.videoImgBtn = null;
    target.galleryImgBtn = null;
    target.audioImgBtn = null;
    target.files_img_btn = null;
    target.revealItems = null;
    target.fmProgressBottom = null;

    // Listeners are removed before the references go, so a view that outlives the binding cannot
    // call into the unbound activity.
    ivCallView.setOnClickListener(null);
    ivCallView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivAttachView.setOnClickListener(null);
    ivAttachView = null;
    ivSendView.setOnClickListener(null);
    ivSendView = null;
    videoImgBtnView.setOnClickListener(null);
    videoImgBtnView = null;
    galleryImgBtnView.setOnClickListener(null);
    galleryImgBtnView = null;
    audioImgBtnView.setOnClickListener(null);
    audioImgBtnView = null;
    filesImgBtnView.setOnClickListener(null);
    filesImgBtnView = null;
  }
}
