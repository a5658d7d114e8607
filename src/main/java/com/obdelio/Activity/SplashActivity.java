/*
 * Shows a splash screen and decides where to send the user after start-up, either after a fixed
 * 2-second delay or when a session event arrives on the application bus. With no stored API key,
 * or with a key but no connectivity, it waits and then routes by the stored unique key: an empty
 * key goes to DashboardActivity, anything else to ContactListActivity. With a key and
 * connectivity, it starts ServiceCallback if that service is not running and lets the bus decide.
 * A SessionConencted event routes the same way, and a SessionError event runs callLogin, which
 * logs in again with the saved credentials, stores the returned session data and restarts
 * ServiceCallback. The pending handler posts and the bus subscription both live only until
 * onDestroy.
 */
package com.obdelio.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obdelio.Activity.tablet.ContactListActivity;
import com.obdelio.Activity.tablet.DashboardActivity;
import com.obdelio.AppUtils.ConnectivityDetector;
import com.obdelio.AppUtils.MusicService;
import com.obdelio.AppUtils.ServiceCallback;
import com.obdelio.AppUtils.ServiceTools;
import com.obdelio.AppUtils.SessionManager;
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

/**
 * Entry screen that picks the first real screen and then finishes itself.
 */
public class SplashActivity extends Activity {


    ProgressBar progressBar;
    /**
     * Holds the bus subscription made in onCreate, so onDestroy can end it and a late event cannot
     * start an activity from a destroyed screen.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Built during field initialisation on the main thread, so the delayed navigation runnables
     * run on the UI thread; onDestroy removes any that are still pending.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        // Tablets are locked to landscape and phones to portrait before any navigation is
        // scheduled.
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ) ;
        }

        // An empty key skips all service and login work and takes the timed route straight away.
        String APi_key = SessionManager.getAPiKey(this);

        if (APi_key.equalsIgnoreCase("")) {

            // Waits 2000 ms so the splash stays visible, then applies the same routing rule used
            // by every other path in this class.
            handler.postDelayed(() -> {

                String userId = SessionManager.getUniqueKey(getApplicationContext());
                // An empty unique key sends the user to DashboardActivity; any stored value goes
                // to ContactListActivity.
                if (userId.equalsIgnoreCase("")) {
                    Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
                    startActivity(i);
                }else {
                    Intent i = new Intent(getApplicationContext(), ContactListActivity.class);
                    // CLEAR_TOP removes any ContactListActivity instance already on the task stack
                    // above an existing one, instead of stacking a second copy.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                // Finishing the splash keeps Back from returning to it.
                finish();

            }, 2000);
        } else {
            // With a key but no connection, nothing can be checked online, so the same timed route
            // is used.
            if (!ConnectivityDetector.isConnectingToInternet(getApplicationContext())) {
                handler.postDelayed(() -> {

                    String userId = SessionManager.getUniqueKey(getApplicationContext());
                    if (userId.equalsIgnoreCase("")) {
                        Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
                        startActivity(i);
                    }else {
                        Intent i = new Intent(getApplicationContext(), ContactListActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                    finish();

                }, 2000);
            } else {
                    Log.e("getAPiKey", ":: false ");
                    Boolean isServing = ServiceTools.isServiceRunning(getApplicationContext(), ServiceCallback.class);
                    // When ServiceCallback has to be started there is no timed fallback, so
                    // leaving this screen depends on a SessionConencted or SessionError event on
                    // the bus.
                    if (!isServing) {

                        Log.e("isServing", "::" + isServing);
                        Intent intent = new Intent(getApplicationContext(), ServiceCallback.class);
                        startService(intent);

                    } else {
                        Log.e("isServing", ":: true ");

                        // If the service is already running, the timed route is used here as well.
                        handler.postDelayed(() -> {

                            String userId = SessionManager.getUniqueKey(getApplicationContext());
                            if (userId.equalsIgnoreCase("")) {
                                Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
                                startActivity(i);
                            }else {
                                Intent i = new Intent(getApplicationContext(), ContactListActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            }
                            finish();

                        }, 2000);

                    }

            }

        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Stops MusicService if it is running, whichever branch was taken above.
        Boolean isServing = ServiceTools.isServiceRunning(getApplicationContext(), MusicService.class);
        Log.e("Outside", ": ");
        if (isServing) {
            Intent i = new Intent(getApplicationContext(), MusicService.class);
            stopService(i);

        }

        // Bus events are delivered on the main thread, so the progress bar and startActivity calls
        // in the handler touch the UI safely from the UI thread.
        disposables.add(((MyApplication) getApplication()).bus().toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (event instanceof Events.SessionConencted) {
                        // The progress bar is hidden before routing with the same unique-key rule
                        // as the timed paths.
                        progressBar.setVisibility(View.GONE);

                        String userId = SessionManager.getUniqueKey(getApplicationContext());
                        if (userId.equalsIgnoreCase("")) {
                            Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
                            startActivity(i);
                        }else {
                            Intent i = new Intent(getApplicationContext(), ContactListActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        finish();

                    } else if (event instanceof Events.SessionError) {
                        // A session error makes this screen log in again instead of navigating.
                        callLogin();

                    }
                }));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() disposes the subscription but leaves the container usable.
        if (disposables != null) disposables.clear();
        // Passing null removes every pending runnable and message, so a delayed navigation cannot
        // fire after the screen is gone.
        handler.removeCallbacksAndMessages(null);

    }


    /**
     * Sends the saved user name and password to the login call. On success it saves the returned
     * keys and tokens and restarts ServiceCallback, leaving navigation to the next bus event.
     * Every other completed request ends on DashboardActivity.
     */
    private void callLogin() {

        try {
            // If either saved credential is empty, nothing happens and the splash stays open.
            if (!SessionManager.getUserName(getApplicationContext()).equalsIgnoreCase("") && !SessionManager.getPassword(getApplicationContext()).equalsIgnoreCase("")) {


                if (ConnectivityDetector.isConnectingToInternet(getApplicationContext())) {

                    // The request always marks the device as Android, sends the stored device
                    // token and leaves the iOS ID empty.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UserName", SessionManager.getUserName(getApplicationContext()));
                    jsonObject.put("Password", SessionManager.getPassword(getApplicationContext()));
                    jsonObject.put("IsAndroid", true);
                    jsonObject.put("AndroidDeviceID", SessionManager.getDeviceToken(getApplicationContext()));
                    jsonObject.put("IOSDeviceID", "");

                    GetJsonWithCallBack getJsonWithCallBack = new GetJsonWithCallBack(SplashActivity.this, jsonObject, 1, "login", new OnUpdateListener() {
                        @Override
                        public void onUpdateComplete(JSONObject jsonObject, boolean isSuccess) {

                            // A failed request skips parsing and goes straight to
                            // DashboardActivity at the end of the callback.
                            if (isSuccess) {

                                try {
                                    String message = jsonObject.getString("Message");
                                    // Only the exact Message value "Success", ignoring case,
                                    // counts as a successful login; "Failed" is handled below, and
                                    // any other value falls through to DashboardActivity.
                                    if (message.equalsIgnoreCase("Success")) {
                                        JSONObject response = jsonObject.getJSONObject("Response");

                                        // Each getString throws JSONException if its field is
                                        // missing. Values stored before that point stay saved, and
                                        // the catch then leads to DashboardActivity.
                                        String Api_Key = response.getString("apiKey");
                                        String SessionIdopen = response.getString("OpenTokSession");
                                        String token = response.getString("token");
                                        String Uniquekey = response.getString("Uniquekey");
                                        String encrypteduserId = response.getString("EncryptUserID");

                                        SessionManager.setEncryptedId(getApplicationContext(), encrypteduserId);
                                        SessionManager.setUniqueKey(getApplicationContext(), Uniquekey);

                                        String fullName = response.getString("FullName");
                                        // The API key is saved with the session ID and token, so a
                                        // later start sees a non-empty key and takes the online
                                        // path.
                                        SessionManager.saveData(getApplicationContext(), Api_Key, SessionIdopen, token);
                                        SessionManager.setLogin(getApplicationContext(), true);
                                        SessionManager.saveUserData(getApplicationContext(), SessionManager.getUserName(getApplicationContext()), SessionManager.getPassword(getApplicationContext()), fullName);

                                        String publicsessionID = response.getString("publicsessionID");
                                        String publictoken = response.getString("publictoken");
                                        SessionManager.setPublicsessionID(getApplicationContext(), publicsessionID);
                                        SessionManager.setPublictoken(getApplicationContext(), publictoken);


                                        SessionManager.setEmail(getApplicationContext(), SessionManager.getUserName(getApplicationContext()));

                                        // Stopping and then starting ServiceCallback makes it run
                                        // again with the session data just saved. The return skips
                                        // the DashboardActivity fallback, so the still-active bus
                                        // subscription decides the next screen.
                                        Intent intent = new Intent(getApplicationContext(), ServiceCallback.class);
                                        stopService(intent);
                                        Intent i = new Intent(getApplicationContext(), ServiceCallback.class);
                                        startService(i);
                                        return;
                                    } else if (message.equalsIgnoreCase("Failed")) {
                                        // On failure, Response is read as a plain string rather
                                        // than an object.
                                        String response = jsonObject.getString("Response");

                                        // A credential mismatch shows a generic toast, an
                                        // unverified account shows the server text, and any other
                                        // message shows nothing before the fallback navigation.
                                        if (response.equalsIgnoreCase("Username or password does not match")) {
                                            Toast.makeText(getApplicationContext(), "Invalid Credentials", Toast.LENGTH_SHORT).show();
                                        } else if (response.contains("Your account has not been verified. To verify account check your mail. A mail was sent with verification link.")) {
                                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }

                            }
                            // Any login that did not restart the session ends here: the login
                            // screen lets the user try again.
                            startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                            finish();
                        }
                    });
                    // The request runs asynchronously, and the result arrives in onUpdateComplete.
                    getJsonWithCallBack.execute();


                } else {
                    // Without a connection only a toast is shown, and the user stays on the splash
                    // screen.
                    Toast.makeText(getApplicationContext(), "Internet is not available", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
            // Any exception while building or starting the request is only logged, and the splash
            // stays open.
            e.printStackTrace();
        }


    }
}
