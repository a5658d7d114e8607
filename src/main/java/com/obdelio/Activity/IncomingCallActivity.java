package com.obdelio.Activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdelio.Activity.tablet.ContactListActivity;
import com.obdelio.AppUtils.Applog;
import com.obdelio.AppUtils.ConnectivityDetector;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.MusicService;
import com.obdelio.AppUtils.ServiceCallback;
import com.obdelio.AppUtils.ServiceTools;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.AppUtils.Utils;
import com.obdelio.AppUtils.events.SignalReceived;
import com.obdelio.Model.Events;
import com.obdelio.Model.request.CallCancelRequest;
import com.obdelio.Model.request.CallRequest;
import com.obdelio.Model.request.CallResponseRequest;
import com.obdelio.MyApplication;
import com.obdelio.R;
import com.obdelio.Service.GetRetrofitCallback;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Session;
import com.opentok.android.Stream;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call screen used both for incoming and outgoing calls. The "type" extra ("Incoming" or
 * "outgoing") selects the mode. From then on the text of txtCalling ("Connecting", "Ringing" or
 * "Incoming Call") serves as the call state: back press, button clicks and onPause all branch on
 * it, so changing those strings changes behaviour.
 */
public class IncomingCallActivity extends FragmentActivity {
    private static final String TAG = "IncomingCallActivity";
    /**
     * These default to empty so the equalsIgnoreCase checks below still work when an extra is
     * absent.
     */
    String type = "";
    String name = "";
    String fromId = "";
    String extraType = "";
    String calltype = "";
    String displayName = "";
    String OpenTokSession = "";
    String token = "";
    String loginId = "";
    String CallType = "";
    String RejectMessage = "";
    int REQUEST_CODE_CHOOSE=101;
    @BindView(R.id.txtCallerId)
    TextView txtCallerId;
    @BindView(R.id.root_container)
    RelativeLayout rootContainer;
    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.imgAccept)
    ImageView imgAccept;
    @BindView(R.id.imgDecline)
    ImageView imgDecline;
    @BindView(R.id.txtCalling)
    TextView txtCalling;
    @BindView(R.id.view1)
    CardView view1;
    @BindView(R.id.view2)
    CardView view2;
    @BindView(R.id.view3)
    CardView view3;
    Session mSession;
    private ProgressDialog progressDialog;
    private final CompositeDisposable disposables = new CompositeDisposable();
    @BindView(R.id.relative_bottom)
    LinearLayout relativeBottom;
    @BindView(R.id.imgVideo)
    ImageView imgVideo;
    @BindView(R.id.rel_header_view)
    RelativeLayout relHeaderView;
    private RemoteViews mContentViewSmall;
    private RemoteViews mContentViewBig;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private int notiID = 0;
    private boolean isPause = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incoming_call_layout);
        ButterKnife.bind(this);
        // Tablets are locked to landscape and phones to portrait.
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (savedInstanceState!=null){
            String display=savedInstanceState.getString("display");
            Applog.e("SaveOncreate","::"+display);
        }
        if (getIntent() != null) {

            if (getIntent().hasExtra("loginId"))
                loginId = getIntent().getStringExtra("loginId");

            if (getIntent().hasExtra("extraType"))
                extraType = getIntent().getStringExtra("extraType");

            if (getIntent().hasExtra("calltype"))
                calltype = getIntent().getStringExtra("calltype");

            if (getIntent().hasExtra("displayName"))
                displayName = getIntent().getStringExtra("displayName");

            if (getIntent().hasExtra("type"))
                type = getIntent().getStringExtra("type");

            if (getIntent().hasExtra("name"))
                name = getIntent().getStringExtra("name");

            if (getIntent().hasExtra("fromId"))
                fromId = getIntent().getStringExtra("fromId");

            notiID = getIntent().getIntExtra("notiID", 0);
        }

        // Only incoming calls arrive with a session and token. They are kept so showNotification
        // can pass them back when the screen is reopened.
        if (type.equalsIgnoreCase("Incoming")) {
            OpenTokSession = getIntent().getStringExtra("OpenTokSession");
            token = getIntent().getStringExtra("token");
        }
        if (ConnectivityDetector.isConnectingToInternet(getApplicationContext())) {
            // The session is taken from ServiceCallback rather than opened here. Every signal this
            // screen sends goes through it.
            mSession = ServiceCallback.getInstance();
            if (type.equalsIgnoreCase("outgoing")) {
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);

                // "tap" is only put on the intent built in showNotification. It marks a screen
                // reopened from that notification, where the call request was already sent. Status
                // goes straight to "Ringing", and onConnected does not send the request again.
                if (!extraType.equalsIgnoreCase("tap")) {
                    txtCalling.setText("Connecting");

                }else{
                    Applog.e("NotiId","::"+notiID);
                    NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        if (notiID!=0) {
                            notificationManager.cancel(notiID);
                        }
                    }
                    // Cleared so that pausing again while ringing posts a fresh notification.
                    isShowNotification=false;
                    txtCalling.setText("Ringing");
                }

                // An empty calltype leaves the stored call type unchanged.
                if (!calltype.equalsIgnoreCase("")) {
                    SessionManager.setCallType(getApplicationContext(), calltype);
                }
                txtName.setText(displayName);
            } else if (type.equalsIgnoreCase("Incoming")) {
                Constants.inCall = false;
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.VISIBLE);
                txtCalling.setText("Incoming Call");
                SessionManager.setTempUniqueKey(getApplicationContext(), "");
                txtName.setText(name);
            }

            startShakeAnimation();
            // Called directly rather than from a session listener, so isConnect becomes true
            // during onCreate. For an outgoing call that was not reopened via "tap", this is what
            // sends the call request.
            onConnected(mSession);

            // One receiver handles both actions. It is registered in onResume and unregistered in
            // onPause, so these broadcasts are only acted on while the screen is in the
            // foreground.
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent.getAction().equalsIgnoreCase("CALL_RESPONSE")) {
                        CallType=intent.getStringExtra("CallType");
                        RejectMessage=intent.getStringExtra("RejectMessage");
                        // The peer accepted, so the call continues in MainActivity. A reject shows
                        // the peer's message and returns to the contact list.
                        if (CallType.equalsIgnoreCase("Accept")) {
                            isShowNotification=true;
                            Intent i=new Intent(IncomingCallActivity.this,MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();


                        } else if (CallType.equalsIgnoreCase("Reject")) {
                            isShowNotification=true;
                            Toast.makeText(IncomingCallActivity.this, RejectMessage, Toast.LENGTH_SHORT).show();
                            Intent i=new Intent(IncomingCallActivity.this, ContactListActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    }else  if(intent.getAction().equalsIgnoreCase("CANCEL_CALL")) {
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            if (Constants.notiId!=0){
                                notificationManager.cancel(Constants.notiId);
                            }
                        }
                        if (ServiceTools.isServiceRunning(getApplicationContext(), MusicService.class)) {
                            Intent i = new Intent(getApplicationContext(), MusicService.class);
                            stopService(i);
                        }
                        isShowNotification=true;
                        Intent i=new Intent(IncomingCallActivity.this, ContactListActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();

                    }
                }
            };


            // Bus events touch views and start activities, so they are observed on the main
            // thread. The subscription lives in disposables and is cleared in onDestroy.
            disposables.add(((MyApplication) getApplication()).bus().toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object -> {
                // Replies to the caller with a "Not available" confirmation before tearing the
                // screen down, so the caller stops ringing as well.
                if (object instanceof Events.notAvailableCall) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("CallerID", fromId);
                        jsonObject.put("Type", "Not available");
                        jsonObject.put("Callingtype", "");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSession.sendSignal("Confirmation", jsonObject.toString());
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        if (Constants.notiId!=0) {
                            notificationManager.cancel(Constants.notiId);
                        }
                    }
                    stopService();
                    isShowNotification=true;
                    Intent i = new Intent(IncomingCallActivity.this, ContactListActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }else if (object instanceof SignalReceived) {
                    SignalReceived event = (SignalReceived) object;
                    onSignalReceived(event.session, event.type, event.data, event.connection);
                }
            }
            ));
        }else {
            isShowNotification=true;
            Toast.makeText(IncomingCallActivity.this, "Internet is not available.", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(IncomingCallActivity.this, ContactListActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }


    /**
     * Stops the ringtone service only when it is running. This no-argument helper sits beside the
     * framework's stopService(Intent).
     */
    private void stopService() {

        if (ServiceTools.isServiceRunning(getApplicationContext(), MusicService.class)) {
            Intent i = new Intent(getApplicationContext(), MusicService.class);
            stopService(i);
        }
    }

    @Override
    protected void onResume() {
        // Paired with activityIncomingPaused in onPause.
        MyApplication.activityIncomingResumed();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("CALL_RESPONSE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("CANCEL_CALL"));

        super.onResume();
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String display=savedInstanceState.getString("display");
        Applog.e("onRestoreInstanceState","::"+display);

    }
    /**
     * Set when the server confirmed an accept but isConnect was still false. onConnected then
     * sends the Accepted signal, hides the progress dialog and moves on.
     */
    boolean isProgress=false;
    @Override
    protected void onPause() {
        MyApplication.activityIncomingPaused();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        // The flag is set before the status check, so only the first pause after it was cleared
        // can post a notification. Returning through the notification ("tap") clears it again.
        if (!isShowNotification){
            isShowNotification=true;
            if ((txtCalling.getText().toString()).equalsIgnoreCase("Ringing")) {
                showNotification();
            }
        }
        super.onPause();
    }

    /**
     * Offers three canned reasons. Each one sends a "Rejected" confirmation with the reason as
     * Callingtype, stops the ringtone and reports the rejection to the server through
     * callAccept("Reject", ...). The first option stops the ringtone by sending the "stop" action
     * to MusicService; the other two stop the service.
     */
    private void showDialogReject() {

        try {
            final CharSequence[] items = {"Can't take the call right now as busy", "I will call back shortly", "Please call in a few minutes"};
            AlertDialog.Builder builder = new AlertDialog.Builder(IncomingCallActivity.this);
            builder.setTitle(null);
            builder.setItems(items, (dialog, item) -> {
                // Branches match the item text exactly, so any edit to the items array must be
                // mirrored here.
                if (items[item].equals("Can't take the call right now as busy")) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("CallerID", fromId);
                        jsonObject.put("Type", "Rejected");
                        jsonObject.put("Callingtype", "Can't take the call right now as busy");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSession.sendSignal("Confirmation", jsonObject.toString());
                    dialog.dismiss();

                    if (ServiceTools.isServiceRunning(getApplicationContext(), MusicService.class)) {
                        Intent service = new Intent(getApplicationContext(), MusicService.class);
                        service.setAction("stop");
                        startService(service);
                    }
                    callAccept("Reject", "Can't take the call right now as busy","");
                } else if (items[item].equals("I will call back shortly")) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("CallerID", fromId);
                        jsonObject.put("Type", "Rejected");
                        jsonObject.put("Callingtype", "I will call back shortly");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSession.sendSignal("Confirmation", jsonObject.toString());
                    dialog.dismiss();

                    if (ServiceTools.isServiceRunning(getApplicationContext(), MusicService.class)) {
                        stopService(new Intent(getApplicationContext(), MusicService.class));
                    }
                    callAccept("Reject", "I will call back shortly","");
                } else if (items[item].equals("Please call in a few minutes")) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("CallerID", fromId);
                        jsonObject.put("Type", "Rejected");
                        jsonObject.put("Callingtype", "Please call in a few minutes");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSession.sendSignal("Confirmation", jsonObject.toString());
                    dialog.dismiss();

                    if (ServiceTools.isServiceRunning(getApplicationContext(), MusicService.class)) {
                        stopService(new Intent(getApplicationContext(), MusicService.class));
                    }
                    callAccept("Reject", "Please call in a few minutes","");
                }
            });
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports either an accept or a reject to the server, despite the name. Only a reply whose
     * "Message" equals "Success" (case ignored) is acted on; anything else shows a toast and keeps
     * the screen. callingType ("Audio" or "Video") is stored as the session call type on accept
     * and is empty for rejects.
     */
    private void callAccept(String type, String message,String callingType) {
        try {
            CallResponseRequest callResponseRequest = new CallResponseRequest();
            callResponseRequest.setUniquekey(SessionManager.getUniqueKey(getApplicationContext()));
            CallResponseRequest.CallResponseModel callResponseModel = new CallResponseRequest.CallResponseModel();
            callResponseModel.setCallType(type);
            if (type.equalsIgnoreCase("Reject")) {
                callResponseModel.setRejectMessage(message);
            } else {
                callResponseModel.setRejectMessage(message);
            }
            callResponseModel.setToID(fromId);
            callResponseModel.setType("Call_Response");
            callResponseRequest.setCallResponseModel(callResponseModel);
            new GetRetrofitCallback(IncomingCallActivity.this, callResponseRequest, 3, "CallResponse", (response, success, error) -> {
                if (success) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String msgDetail = obj.getString("Message");
                        if (msgDetail.equalsIgnoreCase("Success")) {
                            if (type.equalsIgnoreCase("Accept")) {
                                Applog.e("REsponse",":: Accept");
                               JSONObject jsonObjectDetail= obj.getJSONObject("Response");

                                // An accepted call gets its token and session from this reply,
                                // stored in Constants for the next screen.
                                Constants.token = jsonObjectDetail.getString("token");
                                Constants.session = jsonObjectDetail.getString("OpenTokSession");
                                // Both this screen's own notification and the shared
                                // Constants.notiId one are cleared before leaving.
                                stopService(new Intent(this, ServiceCallback.class));
                                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) {
                                    if (Constants.notiId!=0) {
                                        notificationManager.cancel(Constants.notiId);
                                    }
                                    if (notiID!=0) {
                                        notificationManager.cancel(notiID);
                                    }
                                }
                                SessionManager.setCallType(getApplicationContext(), callingType);
                                // If the session is already connected, the call moves straight on.
                                // Otherwise a blocking progress dialog is shown, and onConnected
                                // completes the hand-off once isProgress is set.
                                if (isConnect){
                                    isShowNotification=true;
                                    Intent i=new Intent(IncomingCallActivity.this,MainActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }else {
                                    isProgress=true;
                                    showProgress();
                                }


                            } else if (type.equalsIgnoreCase("Reject")) {

                                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) {
                                    if (Constants.notiId!=0) {
                                        notificationManager.cancel(Constants.notiId);
                                    }
                                }
                                if (notiID!=0) {
                                    notificationManager.cancel(notiID);
                                }
                                isShowNotification=true;
                                Intent i=new Intent(IncomingCallActivity.this,ContactListActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();

                            }

                        } else {
                            Toast.makeText(this, "Something went wrong!! Please try again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "Something went wrong!! Please try again", Toast.LENGTH_SHORT).show();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable, so the user cannot dismiss it while waiting for onConnected to finish the
     * accept.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(IncomingCallActivity.this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    private void startShakeAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        imgAccept.startAnimation(animation);
    }

    /**
     * A short 100 ms buzz as feedback on every button press.
     */
    private void vibrateOnTouch() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    /**
     * Places the outgoing call. On "Success", it stores the returned session and token and
     * switches the status to "Ringing", which enables cancelling and the pause notification. It
     * then signals InCall (true) followed by CallRequest carrying the session details for the
     * callee. A failure reply, a parse error, a transport failure or an exception all return to
     * the contact list with a toast.
     */
    private void callRequest() {
        try {
            CallRequest callRequest = new CallRequest();
            callRequest.setUniquekey(SessionManager.getUniqueKey(getApplicationContext()));
            CallRequest.CallRequestViewModel callRequestViewModel = new CallRequest.CallRequestViewModel();
            callRequestViewModel.setContactID(fromId);
            callRequestViewModel.setCallTime(Utils.GetToday());
            callRequest.setCallRequestViewModel(callRequestViewModel);
            new GetRetrofitCallback(IncomingCallActivity.this, callRequest, 3, "CallRequest", (response, success, error) -> {
                if (success) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String msgDetail = jsonObject.getString("Message");
                        if (msgDetail.equalsIgnoreCase("Success")) {
                            txtCalling.setText("Ringing");
                            JSONObject obj = jsonObject.getJSONObject("Response");
                            JSONObject callRequestSignal = new JSONObject();
                            callRequestSignal.put("YourID", fromId);
                            SessionManager.setSession(getApplicationContext(), obj.getString("OpenTokSession"));
                            SessionManager.setMyToken(getApplicationContext(), obj.getString("token"));
                            callRequestSignal.put("OpenTokSession", obj.getString("OpenTokSession"));
                            callRequestSignal.put("token", obj.getString("token"));
                            callRequestSignal.put("hdnEncryptUserID", SessionManager.getEncryptedId(getApplicationContext()));
                            callRequestSignal.put("UserID", loginId);
                            callRequestSignal.put("type", "NotConfrence");
                            callRequestSignal.put("calltype", calltype);
                            callRequestSignal.put("ProfilePic", "MyProfilePic");
                            callRequestSignal.put("FullName", SessionManager.getFullName(getApplicationContext()));
                            JSONObject jsonObjectCall = new JSONObject();
                            jsonObjectCall.put("UserID", loginId);
                            jsonObjectCall.put("InCallType", true);
                            // InCall is sent before CallRequest, so the busy state is announced
                            // before the callee is rung.
                            mSession.sendSignal("InCall", jsonObjectCall.toString());
                            mSession.sendSignal("CallRequest", callRequestSignal.toString());
                        } else {
                            isShowNotification=true;
                            Toast.makeText(this, "Can not connect.", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(IncomingCallActivity.this, ContactListActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isShowNotification=true;
                        Toast.makeText(this, "Can not connect.", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(IncomingCallActivity.this, ContactListActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }

                } else {
                    isShowNotification=true;
                    Toast.makeText(this, "Can not connect.", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(IncomingCallActivity.this, ContactListActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
            isShowNotification=true;
            Toast.makeText(this, "Can not connect.", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(IncomingCallActivity.this, ContactListActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    /**
     * The OK action depends on which message was shown. The reject message opens the list of
     * reject reasons. Any other message, from back press while ringing, sends MissedCalled to the
     * callee and cancels the call at the server.
     */
    private void showAlertDialog(Activity activity, String msg) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(IncomingCallActivity.this);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.str_ok, (dialog, id) -> {
                    dialog.dismiss();
                    if (msg.equalsIgnoreCase(getString(R.string.str_reject_message))) {
                        showDialogReject();
                    } else {

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("ContactID", fromId);
                            jsonObject.put("Name", name);
                            jsonObject.put("CallerID", loginId);
                            mSession.sendSignal("MissedCalled", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        callCancel();

                    }
                })
                .setNegativeButton(R.string.str_cancel, (dialog, id) -> dialog.dismiss());
        final android.app.AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * Back press asks for confirmation while ringing or while a call is incoming. In any other
     * state ("Connecting"), it behaves normally.
     */
    @Override
    public void onBackPressed() {
        if (((txtCalling.getText().toString()).equalsIgnoreCase("Ringing"))) {
            showAlertDialog(this, getString(R.string.str_cut_message));
        } else if ((txtCalling.getText().toString()).equalsIgnoreCase("Incoming Call")) {
            showAlertDialog(this, (getString(R.string.str_reject_message)));
        } else {
            super.onBackPressed();
        }
    }


    boolean isConnect = false;

    /**
     * On an outgoing call, this sends the request unless the screen was reopened from the
     * notification. On an incoming call, it acts only when an accept is pending (isProgress).
     */
    public void onConnected(Session session) {
        Applog.e("onConnected", ":");
        isConnect = true;
        if (type.equalsIgnoreCase("outgoing")) {
            if (!extraType.equalsIgnoreCase("tap")) {
                callRequest();
            }
        } else if (type.equalsIgnoreCase("Incoming")) {
            if (isProgress) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("CallerID", fromId);
                    jsonObject.put("Type", "Accepted");
                    jsonObject.put("Callingtype", "Audio");
                    mSession.sendSignal("Confirmation", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isShowNotification=true;
                hideProgress();
                Intent i=new Intent(IncomingCallActivity.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        }
    }


    public void onDisconnected(Session session) {
        Applog.e("onDisconnected", ":");
    }


    public void onStreamReceived(Session session, Stream stream) {
        Applog.e("onStreamReceived", "stream:" + stream);
    }


    public void onStreamDropped(Session session, Stream stream) {
    }


    public void onError(Session session, OpentokError opentokError) {
        Applog.e("onError", "stream:");
    }


    /**
     * Signals from this device's own connection are ignored by comparing connection IDs.
     * Checkstatus and Returnstatus are not logged.
     */
    public void onSignalReceived(Session session, String type, String data, Connection connection) {
        try {

            if (!(type.equalsIgnoreCase("Checkstatus")) && (!type.equalsIgnoreCase("Returnstatus"))) {
                Applog.e("onSignalReceived", ":" + data + "type" + type);
            }

            final String connectionId = session.getConnection().getConnectionId();
            if (connection != null && !connection.getConnectionId().equals(connectionId)) {
                // A confirmation whose CallerID equals loginId answers this user's call. Accepted
                // moves on to MainActivity; Rejected shows the reason from Callingtype and returns
                // to the contact list.
                if ((type != null) && (type.equalsIgnoreCase("Confirmation"))) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("Type").equalsIgnoreCase("Accepted")) {
                            if (jsonObject.getString("CallerID").equalsIgnoreCase(loginId)) {

                                Applog.e("Go TO MAIN", ":");
                                isShowNotification=true;
                                Intent i = new Intent(IncomingCallActivity.this, MainActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            } else {
                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) {
                                    notificationManager.cancelAll();
                                }
                                stopService();
                                isShowNotification=false;
                                Intent i = new Intent(IncomingCallActivity.this, ContactListActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            }
                        } else if (jsonObject.getString("Type").equalsIgnoreCase("Rejected")) {

                            if (jsonObject.getString("CallerID").equalsIgnoreCase(loginId)) {
                                if (ServiceTools.isServiceRunning(getApplicationContext(), MusicService.class)) {
                                    Intent i = new Intent(getApplicationContext(), MusicService.class);
                                    stopService(i);
                                }
                                isShowNotification=true;
                                if (jsonObject.has("Callingtype")) {
                                    Toast.makeText(this, jsonObject.getString("Callingtype"), Toast.LENGTH_SHORT).show();
                                }
                                Intent i = new Intent(IncomingCallActivity.this, ContactListActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            } else if (jsonObject.getString("CallerID").equalsIgnoreCase(fromId)) {
                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) {
                                    notificationManager.cancelAll();
                                }
                                stopService();
                                isShowNotification=false;
                                Intent i = new Intent(IncomingCallActivity.this, ContactListActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((type != null) && (type.equalsIgnoreCase("MissedCalled"))) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("ContactID").equalsIgnoreCase(loginId)) {

                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            if (notificationManager != null) {
                                notificationManager.cancelAll();
                            }
                            if (ServiceTools.isServiceRunning(getApplicationContext(), MusicService.class)) {
                                Intent i = new Intent(getApplicationContext(), MusicService.class);
                                stopService(i);
                            }
                            isShowNotification=true;
                            Intent i = new Intent(IncomingCallActivity.this, ContactListActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ((type != null) && (type.equalsIgnoreCase("InCall"))) {
                    Applog.e("InCall", ":" + data);
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("UserID").equalsIgnoreCase(loginId)) {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.cancelAll();
                        }
                        stopService();
                        isShowNotification=false;
                        Intent i = new Intent(IncomingCallActivity.this, ContactListActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }

                }
            }

        } catch (Exception e) {
            // Whatever went wrong while handling a signal, the ringtone is stopped.
            e.printStackTrace();
            if (ServiceTools.isServiceRunning(getApplicationContext(), MusicService.class)) {
                Intent i = new Intent(getApplicationContext(), MusicService.class);
                stopService(i);
            }
        }

    }


    /**
     * Every action is gated on the status text. Accept and video act only on "Incoming Call".
     * Decline rejects an incoming call, or cancels an outgoing one while "Ringing".
     */
    @OnClick({R.id.imgAccept, R.id.imgDecline,R.id.imgVideo,R.id.view1,R.id.view2,R.id.view3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgAccept:
                vibrateOnTouch();
                if ((txtCalling.getText().toString()).equalsIgnoreCase("Incoming Call")) {
                    try {
                        if (mSession != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("CallerID", fromId);
                            jsonObject.put("Type", "Accepted");
                            // The caller is told about the accept by signal first; the server is
                            // told afterwards through callAccept.
                            jsonObject.put("Callingtype", "Audio");
                            mSession.sendSignal("Confirmation", jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Clicks already run on the UI thread, so this executes immediately,
                        // stopping the ringtone before callAccept is sent.
                        runOnUiThread(() -> {
                            // The ringtone is stopped only when MusicService has an instance that
                            // is playing.
                            if (MusicService.getInstance() != null) {
                                if (MusicService.getInstance().isPlaying()) {
                                    stopService(new Intent(IncomingCallActivity.this, MusicService.class));
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callAccept("Accept", "","Audio");
                }
                break;
            case R.id.imgDecline:
                vibrateOnTouch();
                if ((txtCalling.getText().toString()).equalsIgnoreCase("Incoming Call")) {
                    showDialogReject();
                } else if ((txtCalling.getText().toString()).equalsIgnoreCase("Ringing")) {
                    try {
                        if (mSession != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("ContactID", fromId);
                            jsonObject.put("Name", name);
                            jsonObject.put("CallerID", loginId);

                            // MissedCalled goes to the callee before the server cancel, so the
                            // callee stops ringing even if the cancel request fails.
                            mSession.sendSignal("MissedCalled", jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callCancel();

                }
                break;
                case R.id.imgVideo:
                vibrateOnTouch();
                if ((txtCalling.getText().toString()).equalsIgnoreCase("Incoming Call")) {
                    runOnUiThread(() -> {
                        if (MusicService.getInstance() != null) {
                            if (MusicService.getInstance().isPlaying()) {
                                stopService(new Intent(IncomingCallActivity.this, MusicService.class));
                            }
                        }
                    });
                    try {
                        if (mSession != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("CallerID", fromId);
                            jsonObject.put("Type", "Accepted");
                            jsonObject.put("Callingtype", "Video");
                            mSession.sendSignal("Confirmation", jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callAccept("Accept", "","Video");

                }
                break;
        }
    }

    /**
     * Cancels an outgoing call at the server. Only a "Success" reply signals InCall (false),
     * clears this screen's notification, stops the ringtone and leaves. Any other outcome keeps
     * the screen open with no message.
     */
    private void callCancel() {
        try {
            CallCancelRequest callCancelRequest = new CallCancelRequest();
            callCancelRequest.setUniquekey(SessionManager.getUniqueKey(getApplicationContext()));
            CallCancelRequest.CallRequestViewModel callRequestViewModel = new CallCancelRequest.CallRequestViewModel();
            callRequestViewModel.setContactID(fromId);
            callRequestViewModel.setCallTime(Utils.GetToday());
            callCancelRequest.setCallRequestViewModel(callRequestViewModel);
            new GetRetrofitCallback(IncomingCallActivity.this, callCancelRequest, 1, "CancelCall", (response, success, error) -> {
                try {
                    if (success) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("Message").equalsIgnoreCase("Success")) {
                            JSONObject jsonObjectCall = new JSONObject();
                            jsonObjectCall.put("UserID", loginId);
                            jsonObjectCall.put("InCallType", false);
                            mSession.sendSignal("InCall", jsonObjectCall.toString());
                            Toast.makeText(IncomingCallActivity.this, "You cancelled call", Toast.LENGTH_SHORT).show();
                            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                            if (notificationManager != null) {

                                if (notiID!=0) {
                                    notificationManager.cancel(notiID);
                                }
                            }

                            if (ServiceTools.isServiceRunning(getApplicationContext(), MusicService.class)) {
                                Intent i = new Intent(getApplicationContext(), MusicService.class);
                                stopService(i);
                            }
                            isShowNotification=true;
                            Intent i=new Intent(IncomingCallActivity.this, ContactListActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ringtone is stopped however the screen ends. Clearing disposables ends the bus
     * subscription so no event reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (ServiceTools.isServiceRunning(getApplicationContext(), MusicService.class)) {
            Intent i = new Intent(getApplicationContext(), MusicService.class);
            stopService(i);
        }
        if (disposables != null) {
            disposables.clear(); // do not send event after activity has been destroyed
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * nextInt(8999) returns 0..8998, so the result lies in 1000..9998 (for example 0 gives 1000
     * and 8998 gives 9998). It is never 0, which the notiID != 0 checks rely on.
     */
    public int generateRandom(){
        Random random = new Random();
        return random.nextInt(8999) + 1000;
    }

    static final String CHANNEL_ID = "channel_01";
    String title = "";
    String desc = "";
    /**
     * When false, the next onPause posts a notification if the status still reads "Ringing". Every
     * path that deliberately leaves the screen sets it to true first, so closing the call does not
     * leave a notification behind.
     */
    private boolean isShowNotification=false;
    /**
     * Posts an ongoing, high-priority notification that reopens this screen with the same extras.
     * Incoming calls carry the session and token. Outgoing calls carry "tap" plus the caller
     * details, so the reopened screen resumes ringing instead of placing a second call. Both carry
     * the notification's id, so the reopened screen can remove it.
     */
    private void showNotification() {


        int icon = R.mipmap.ic_launcher;
        int notificationId = generateRandom();
        Intent notificationIntent = new Intent(IncomingCallActivity.this, IncomingCallActivity.class);
        notificationIntent.putExtra("notiID", notificationId);
        if (type.equalsIgnoreCase("Incoming")) {
            notificationIntent.putExtra("OpenTokSession",OpenTokSession);
            notificationIntent.putExtra("token",token);
            notificationIntent.putExtra("type", "Incoming");
            notificationIntent.putExtra("name", name);
            notificationIntent.putExtra("fromId",fromId);

            desc = "Incoming Call";

        } else if (type.equalsIgnoreCase("outgoing")) {
            notificationIntent.putExtra("type", "outgoing");
            notificationIntent.putExtra("name", name);
            notificationIntent.putExtra("extraType", "tap");
            notificationIntent.putExtra("fromId",fromId);
            notificationIntent.putExtra("displayName",displayName);
            notificationIntent.putExtra("loginId",loginId);
            notificationIntent.putExtra("calltype",calltype);
            desc = "Ringing";
        }

        // CLEAR_TOP with this activity as the target means tapping the notification replaces any
        // existing instance instead of stacking a second one.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(ContactListActivity.class);

        stackBuilder.addNextIntent(notificationIntent);
        if (type.equalsIgnoreCase("Incoming")) {

            title = name;
            title = title + " is calling you";

        } else {

            title = displayName;
        }


        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(title);
        inboxStyle.addLine(desc);

        // FLAG_ONE_SHOT with request code 0 makes the intent usable once. A later notification
        // reuses the same request code, so FLAG_UPDATE_CURRENT gives it this call's extras.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setSmallIcon(icon)

                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setColor(Color.RED)
                .setContentTitle(title)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setContentText(desc)
                .setContentIntent(pIntent);

        builder.setStyle(inboxStyle);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel is required on Android O and later. Creating one with the same ID again is
        // allowed, so calling this on every pause is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.app_name);
            // High importance makes the call notification heads-up on Android O and later.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
            builder.setChannelId(CHANNEL_ID);

        }
        // Kept (and put on the intent above) so that callAccept and callCancel can remove this
        // notification later. Values from generateRandom are never 0, so 0 means none was posted.
        notiID=notificationId;
        notificationManager.notify(notificationId, builder.build());



    }

    /**
     * The RemoteViews is built once and reused; its text is refreshed on every call.
     */
    private RemoteViews getSmallContentView() {
        if (mContentViewSmall == null) {
            mContentViewSmall = new RemoteViews(getPackageName(), R.layout.remote_view_music_player_small);
            setUpRemoteView(mContentViewSmall);
        }
        updateRemoteViews(mContentViewSmall);
        return mContentViewSmall;
    }

    private void setUpRemoteView(RemoteViews remoteView) {


    }

    private RemoteViews getBigContentView() {
        if (mContentViewBig == null) {
            mContentViewBig = new RemoteViews(getPackageName(), R.layout.remote_view_music_player);
            setUpRemoteView(mContentViewBig);
        }
        updateRemoteViews(mContentViewBig);
        return mContentViewBig;
    }

    /**
     * The second line reads "Incoming Call" or "Ringing" to match the call direction, mirroring
     * the status text. Both branches show name.
     */
    private void updateRemoteViews(RemoteViews remoteView) {
        if (type.equalsIgnoreCase("Incoming")) {
            remoteView.setTextViewText(R.id.text_view_name, name);
            remoteView.setTextViewText(R.id.text_view_artist, "Incoming Call");
        } else {
            remoteView.setTextViewText(R.id.text_view_name, name);
            remoteView.setTextViewText(R.id.text_view_artist, "Ringing");
        }

    }

    private PendingIntent getPendingIntent(String action) {
        return PendingIntent.getService(this, 0, new Intent(action), 0);
    }


}
