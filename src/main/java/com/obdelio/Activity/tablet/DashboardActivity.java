/*
 * Runs the login screen. On create it locks the orientation by device kind, springs the two
 * gradient panels up, and wires the sign-up and login taps. A login tap goes through checkLogin,
 * which rejects empty fields, and then callLogin. That posts the credentials and, on a "Success"
 * reply, stores the returned keys and tokens in SessionManager, shows a progress dialog and starts
 * ServiceCallback. The move to ContactListActivity happens apart from that reply: only when the
 * application bus delivers Events.SessionConencted. Touch dispatch hides the keyboard when a tap
 * lands outside the focused EditText.
 */
package com.obdelio.Activity.tablet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdelio.AppUtils.ConnectivityDetector;
import com.obdelio.AppUtils.MusicService;
import com.obdelio.AppUtils.ServiceCallback;
import com.obdelio.AppUtils.ServiceTools;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.AppUtils.SpringAnimationType;
import com.obdelio.AppUtils.SpringyAnimator;
import com.obdelio.AppUtils.Utils;
import com.obdelio.Model.Events;
import com.obdelio.MyApplication;
import com.obdelio.R;
import com.obdelio.Service.GetJsonWithCallBack;
import com.obdelio.Service.OnUpdateListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity {

    @BindView(R.id.iv_memebers)
    ImageView ivMemebers;
    @BindView(R.id.iv_meeting_room)
    ImageView ivMeetingRoom;
    @BindView(R.id.iv_all_messages)
    ImageView ivAllMessages;
    @BindView(R.id.iv_all_files)
    ImageView ivAllFiles;
    @BindView(R.id.iv_offers)
    ImageView ivOffers;
    @BindView(R.id.iv_settings)
    ImageView ivSettings;
    @BindView(R.id.llUser)
    LinearLayout llUser;
    @BindView(R.id.edtPassword)
    EditText edtPassword;
    @BindView(R.id.llPass)
    LinearLayout llPass;
    @BindView(R.id.tvLogin)
    TextView tvLogin;
    @BindView(R.id.rlLogin)
    RelativeLayout rlLogin;
    @BindView(R.id.llLogin)
    LinearLayout llLogin;
    @BindView(R.id.rlMain)
    RelativeLayout rlMain;
    @BindView(R.id.tvSignUp)
    TextView tvSignUp;
    @BindView(R.id.ll_gradient)
    LinearLayout llGradient;
    @BindView(R.id.ll_gradient_two)
    LinearLayout llGradientTwo;
    /**
     * Not bound by ButterKnife. It is looked up with findViewById both in onCreate and again in
     * setIds.
     */
    EditText edtUserName;
    /**
     * Holds the bus subscription made in onCreate, so that onDestroy can dispose it and the
     * handler stops opening screens after this activity is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Stays null until showProgress runs after a successful login, which is why the bus handler
     * checks it before hiding.
     */
    ProgressDialog progressDialog;
    /**
     * A separate plain View reference to the same id as the bound llGradientTwo; animate and
     * animateSecondView use this one.
     */
    View ll_gradient_two;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Must follow setContentView, because the bindings search the inflated layout for each id.
        ButterKnife.bind(this);
        // Every setup step shares this one try, so an exception at any step skips all later steps
        // (listeners, bus subscription) and only prints the stack trace.
        try {
            if (Utils.isTablet(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Both panel references must be set before animate runs, since it springs llGradient
            // and reads the visibility of ll_gradient_two.
            llGradient = findViewById(R.id.ll_gradient);
            ll_gradient_two = findViewById(R.id.ll_gradient_two);

            animate();

            RelativeLayout rlSignUp = findViewById(R.id.rlSignUp);
            rlSignUp.setOnClickListener(v -> {
                startActivity(new Intent(DashboardActivity.this, SignUpActivity.class));
            });

            edtUserName = findViewById(R.id.edtUserName);
            Utils.hideSoftInput(DashboardActivity.this, edtUserName);

            setIds();

            // Open the contact list once the session is connected
            disposables.add(((MyApplication) getApplication()).bus().toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Object object) -> {
                        // Any other event type arriving on the bus is ignored here.
                        if (object instanceof Events.SessionConencted) {
                            // The dialog exists only if a login finished on this screen; a session
                            // event without one still opens the contact list.
                            if (progressDialog != null) {
                                hideProgress();
                            }
                            Intent intentMsg = new Intent(DashboardActivity.this, ContactListActivity.class);
                            startActivity(intentMsg);
                            // Finishing removes the login screen, so Back from the contact list
                            // does not return to it.
                            finish();
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is final and set at construction, so the check always passes; clear disposes
        // the bus subscription.
        if (disposables != null) disposables.clear();
    }

    private void setIds() {
        try {
            // This local shadows the bound rlLogin field but refers to the same view id.
            RelativeLayout rlLogin = findViewById(R.id.rlLogin);
            edtUserName = findViewById(R.id.edtUserName);
            edtPassword = findViewById(R.id.edtPassword);

            rlLogin.setOnClickListener(v -> {
                checkLogin();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkLogin() {

        try {
            // Only fully empty text is rejected: a username of "  " passes on to callLogin as is.
            if (edtUserName.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(), "Please enter username", Toast.LENGTH_SHORT).show();
            } else if (edtPassword.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(), "Please enter password", Toast.LENGTH_SHORT).show();
            } else {
                callLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh dialog on each call. Because it cannot be cancelled, it stays up until the
     * bus handler calls hideProgress.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgress() {
        // Dereferences progressDialog directly, so callers must make sure showProgress has run
        // first.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the entered credentials and the stored device token as JSON through
     * GetJsonWithCallBack, using the arguments 1 and "login". The outcome is handled in
     * onUpdateComplete; nothing here waits for it.
     */
    private void callLogin() {
        try {
            // When offline, only a toast is shown and no request is built.
            if (ConnectivityDetector.isConnectingToInternet(getApplicationContext())) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("UserName", edtUserName.getText().toString());
                jsonObject.put("Password", edtPassword.getText().toString());
                jsonObject.put("IsAndroid", true);
                jsonObject.put("AndroidDeviceID", SessionManager.getDeviceToken(getApplicationContext()));
                jsonObject.put("IOSDeviceID", "");

                GetJsonWithCallBack getJsonWithCallBack = new GetJsonWithCallBack(DashboardActivity.this, jsonObject, 1, "login", new OnUpdateListener() {
                    @Override
                    public void onUpdateComplete(JSONObject response, boolean result) {
                        // A false result leaves the screen unchanged, with no message to the user.
                        if (result == true) {
                            try {
                                String message = response.getString("Message");

                                if (message.equalsIgnoreCase("Success")) {

                                    // Each getString throws JSONException if its key is absent,
                                    // and that is caught below. For example, a reply missing
                                    // "publicsessionID" has already stored the keys, the login
                                    // flag and the user data before the throw.
                                    JSONObject object = response.getJSONObject("Response");

                                    String apikey = object.getString("apiKey");
                                    String OpenTokSession = object.getString("OpenTokSession");
                                    String token = object.getString("token");
                                    String Uniquekey = object.getString("Uniquekey");
                                    String EncryptUserID = object.getString("EncryptUserID");
                                    SessionManager.setEncryptedId(getApplicationContext(), EncryptUserID);
                                    SessionManager.setUniqueKey(getApplicationContext(), Uniquekey);
                                    String FullName = object.getString("FullName");

                                    SessionManager.saveData(getApplicationContext(), apikey, OpenTokSession, token);
                                    SessionManager.setLogin(getApplicationContext(), true);
                                    // The username and password are read from the fields again at
                                    // reply time, so edits made while the request was pending are
                                    // what get saved.
                                    SessionManager.saveUserData(getApplicationContext(), edtUserName.getText().toString(), edtPassword.getText().toString(),
                                            FullName);


                                    String PublicSessionid = object.getString("publicsessionID");
                                    String PublicToken = object.getString("publictoken");
                                    SessionManager.setPublicsessionID(getApplicationContext(), PublicSessionid);
                                    SessionManager.setPublictoken(getApplicationContext(), PublicToken);
                                    SessionManager.setEmail(getApplicationContext(), edtUserName.getText().toString());
                                    Toast.makeText(getApplicationContext(), "Login Successfully", Toast.LENGTH_SHORT).show();
                                    // Shown only after all session data is stored; it is dismissed
                                    // when the bus reports the session connected.
                                    showProgress();
                                    // Restart the callback service, so that it connects with the new login
                                    boolean callbackServiceRunning = ServiceTools.isServiceRunning(getApplicationContext(), ServiceCallback.class);
                                    if (callbackServiceRunning) {
                                        Intent intent = new Intent(getApplicationContext(), ServiceCallback.class);
                                        stopService(intent);
                                    }
                                    Intent intent = new Intent(getApplicationContext(), ServiceCallback.class);
                                    startService(intent);
                                } else if (message.equalsIgnoreCase("Failed")) {
                                    // On failure, "Response" holds a plain reason string rather
                                    // than an object.
                                    String reason = response.getString("Response");
                                    // Only these two reasons produce a toast; any other failure
                                    // reason shows nothing.
                                    if (reason.equalsIgnoreCase("Username or password does not match")) {
                                        Toast.makeText(getApplicationContext(), "Invalid Credentials", Toast.LENGTH_SHORT).show();
                                    } else if (reason.contains("Your account has not been verified. To verify account check your mail. A mail was sent with verification link.")) {
                                        Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                getJsonWithCallBack.execute();
            } else {
                Toast.makeText(getApplicationContext(), "Internet is not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animate() {
        try {
            // Springs the panel's Y translation from the full screen height down to 0, so it rises
            // from below the screen into place.
            SpringyAnimator slideUp = new SpringyAnimator(SpringAnimationType.TRANSLATEY, 40, 10, getResources().getDisplayMetrics().heightPixels, 0);
            slideUp.setDelay(100);
            slideUp.startSpring(llGradient);
            // The second panel animates only if the layout made it visible.
            if (ll_gradient_two.getVisibility() == View.VISIBLE) {
                animateSecondView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animateSideViews() {
    }

    private void animateSecondView() {
        SpringyAnimator slideUp = new SpringyAnimator(SpringAnimationType.TRANSLATEY, 40, 10, getResources().getDisplayMetrics().heightPixels, 0);
        // A 200 ms delay against the first panel's 100 ms, so the second panel trails it by 100
        // ms.
        slideUp.setDelay(200);
        slideUp.startSpring(ll_gradient_two);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only the initial press is checked, so a drag does not re-trigger hiding; the event
        // always goes on to super for normal handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only when an EditText has focus and the touch lies outside its window
     * rectangle. Example: a field at (100,200) sized 300x50 spans x 100–400 and y 200–250, so a
     * touch at (50,220) returns true. Edges count as outside, because the comparisons are strict.
     * Null focus or a non-EditText returns false.
     */
    public boolean isShouldHideKeyboard(View v, MotionEvent event) {

        if (v != null && (v instanceof EditText)) {
            int[] l = new int[]{0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            boolean isInside = event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom;
            return !isInside;
        }
        return false;
    }
}
