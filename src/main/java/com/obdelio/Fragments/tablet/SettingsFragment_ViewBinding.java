/*
 * Binds a SettingsFragment's view fields to views in an inflated layout and sends clicks on six of
 * those views to the fragment's onViewClicked. The constructor finds each view by id and casts it
 * to the field's declared type. It stores the result in the fragment. For each clickable view it
 * also keeps the raw View in this class and attaches a listener. unbind reverses this once by
 * nulling the fragment fields and detaching those listeners. A second unbind call throws
 * IllegalStateException.
 */
package com.obdelio.Fragments.tablet;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.obdelio.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can reach the fragment's fields; unbind sets it to null, which marks the
   * bindings as cleared.
   */
  private SettingsFragment target;

  /**
   * Kept only for views that got a click listener, so unbind can still detach the listener after
   * the fragment's fields have been nulled.
   */
  private View llProfileView;
  private View llChangeView;
  private View llUploadView;
  private View llCustomThankView;
  private View llCustomMeetingView;
  private View ivHintUploadView;

  /**
   * Runs on the UI thread. Each Utils lookup fails with an exception if the id is missing from
   * source or the view is not of the requested class. The quoted field text is used in that error
   * message.
   */
  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    target.tvProfie = Utils.findRequiredViewAsType(source, R.id.tv_profie, "field 'tvProfie'", TextView.class);
    target.ckNoti = Utils.findRequiredViewAsType(source, R.id.ckNoti, "field 'ckNoti'", CheckBox.class);
    // Reused for every clickable view: it is found once, cast into the typed fragment field, saved
    // in the matching field here for unbind, and then given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.ll_profile, "field 'llProfile' and method 'onViewClicked'");
    target.llProfile = Utils.castView(view, R.id.ll_profile, "field 'llProfile'", LinearLayout.class);
    llProfileView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not call
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All six listeners call the same onViewClicked with the clicked view, so the fragment
        // must tell them apart by that view's id.
        target.onViewClicked(clicked);
      }
    });
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_change, "field 'llChange' and method 'onViewClicked'");
    target.llChange = Utils.castView(view, R.id.ll_change, "field 'llChange'", LinearLayout.class);
    llChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.viewLostLpoForm = Utils.findRequiredView(source, R.id.viewLostLpoForm, "field 'viewLostLpoForm'");
    target.tvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tvUpload'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_upload, "field 'llUpload' and method 'onViewClicked'");
    target.llUpload = Utils.castView(view, R.id.ll_upload, "field 'llUpload'", LinearLayout.class);
    llUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.viewLost = Utils.findRequiredView(source, R.id.viewLost, "field 'viewLost'");
    target.tvvideoMute = Utils.findRequiredViewAsType(source, R.id.tvvideo_mute, "field 'tvvideoMute'", TextView.class);
    // The switch buttons and their rows only get fields; no listener is attached to them here.
    target.sbVideoMute = Utils.findRequiredViewAsType(source, R.id.sb_video_mute, "field 'sbVideoMute'", SwitchButton.class);
    target.llVideoMute = Utils.findRequiredViewAsType(source, R.id.ll_video_mute, "field 'llVideoMute'", LinearLayout.class);
    target.viewFound = Utils.findRequiredView(source, R.id.viewFound, "field 'viewFound'");
    target.tvVibrate = Utils.findRequiredViewAsType(source, R.id.tv_vibrate, "field 'tvVibrate'", TextView.class);
    target.sbVideoVibrate = Utils.findRequiredViewAsType(source, R.id.sb_video_vibrate, "field 'sbVideoVibrate'", SwitchButton.class);
    target.llVibrate = Utils.findRequiredViewAsType(source, R.id.ll_vibrate, "field 'llVibrate'", LinearLayout.class);
    target.viewTerms = Utils.findRequiredView(source, R.id.viewTerms, "field 'viewTerms'");
    target.tvAudioMute = Utils.findRequiredViewAsType(source, R.id.tv_audio_mute, "field 'tvAudioMute'", TextView.class);
    target.sbAudioMute = Utils.findRequiredViewAsType(source, R.id.sb_audio_mute, "field 'sbAudioMute'", SwitchButton.class);
    target.llAudio = Utils.findRequiredViewAsType(source, R.id.ll_audio, "field 'llAudio'", LinearLayout.class);
    target.viewFAQ = Utils.findRequiredView(source, R.id.viewFAQ, "field 'viewFAQ'");
    target.tvAudioVibrate = Utils.findRequiredViewAsType(source, R.id.tv_audio_vibrate, "field 'tvAudioVibrate'", TextView.class);
    target.sbAudioVibrate = Utils.findRequiredViewAsType(source, R.id.sb_audio_vibrate, "field 'sbAudioVibrate'", SwitchButton.class);
    target.llAudioVibrate = Utils.findRequiredViewAsType(source, R.id.ll_audio_vibrate, "field 'llAudioVibrate'", LinearLayout.class);
    target.viewTechnical = Utils.findRequiredView(source, R.id.viewTechnical, "field 'viewTechnical'");
    target.tvCustomThank = Utils.findRequiredViewAsType(source, R.id.tv_custom_thank, "field 'tvCustomThank'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_custom_thank, "field 'llCustomThank' and method 'onViewClicked'");
    target.llCustomThank = Utils.castView(view, R.id.ll_custom_thank, "field 'llCustomThank'", LinearLayout.class);
    llCustomThankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.viewChange = Utils.findRequiredView(source, R.id.viewChange, "field 'viewChange'");
    target.tvCustomMeeting = Utils.findRequiredViewAsType(source, R.id.tv_custom_meeting, "field 'tvCustomMeeting'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_custom_meeting, "field 'llCustomMeeting' and method 'onViewClicked'");
    target.llCustomMeeting = Utils.castView(view, R.id.ll_custom_meeting, "field 'llCustomMeeting'", LinearLayout.class);
    llCustomMeetingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The image view is clickable too and follows the same find, cast, save and listen steps as
    // the rows above.
    view = Utils.findRequiredView(source, R.id.iv_hint_upload, "field 'ivHintUpload' and method 'onViewClicked'");
    target.ivHintUpload = Utils.castView(view, R.id.iv_hint_upload, "field 'ivHintUpload'", ImageView.class);
    ivHintUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Takes the target before nulling this.target, so a repeated call sees null and throws instead
   * of clearing fields twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the fragment no longer holds references into the view hierarchy
    // after unbinding.
    target.tvProfie = null;
    target.ckNoti = null;
    target.llProfile = null;
    target.tvChange = null;
    target.llChange = null;
    target.viewLostLpoForm = null;
    target.tvUpload = null;
    target.llUpload = null;
    target.viewLost = null;
    target.tvvideoMute = null;
    target.sbVideoMute = null;
    target.llVideoMute = null;
    target.viewFound = null;
    target.tvVibrate = null;
    target.sbVideoVibrate = null;
    target.llVibrate = null;
    target.viewTerms = null;
    target.tvAudioMute = null;
    target.sbAudioMute = null;
    target.llAudio = null;
    target.viewFAQ = null;
    target.tvAudioVibrate = null;
    target.sbAudioVibrate = null;
    target.llAudioVibrate = null;
    target.viewTechnical = null;
    target.tvCustomThank = null;
    target.llCustomThank = null;
    target.viewChange = null;
    target.tvCustomMeeting = null;
    target.llCustomMeeting = null;
    target.ivHintUpload = null;

    // Listeners are removed through the saved raw views, because the fragment's fields are already
    // null at this point. Each anonymous listener captures the target, so detaching it also drops
    // that reference.
    llProfileView.setOnClickListener(null);
    llProfileView = null;
    llChangeView.setOnClickListener(null);
    llChangeView = null;
    llUploadView.setOnClickListener(null);
    llUploadView = null;
    llCustomThankView.setOnClickListener(null);
    llCustomThankView = null;
    llCustomMeetingView.setOnClickListener(null);
    llCustomMeetingView = null;
    ivHintUploadView.setOnClickListener(null);
    ivHintUploadView = null;
  }
}
