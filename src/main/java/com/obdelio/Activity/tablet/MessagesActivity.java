/*
 * Runs a one-to-one chat screen between the signed-in user (loginId) and one contact (fromID). The
 * shown messages live in arrayList with the newest at index 0, which the reversed RecyclerView
 * draws at the bottom. Rows come from the Room database, from paged GetChatHistory calls whose
 * results are prepended or appended and written back to the database, and from pushNotification
 * broadcasts. Sending text or uploading picked files first prepends a placeholder row, then posts
 * to the server, signals the contact over the shared session and refetches from a stored
 * timestamp, removing the placeholder when rows come back. Session signals, received directly or
 * through the application event bus, answer status checks and can raise an incoming-call
 * notification and screen. Tapped attachments are downloaded to external storage, opened in a
 * player or another app, or forwarded through a contact-picker dialog.
 */
package com.obdelio.Activity.tablet;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.room.Room;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.interfaces.DownloadProgressListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdelio.Activity.IncomingCallActivity;
import com.obdelio.Adapters.ForwardMessageAdapter;
import com.obdelio.Adapters.MessageListAdapter;
import com.obdelio.AppUtils.Applog;
import com.obdelio.AppUtils.ConnectivityDetector;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.MusicService;
import com.obdelio.AppUtils.RoundedImageView;
import com.obdelio.AppUtils.ServiceCallback;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.AppUtils.Utils;
import com.obdelio.AppUtils.downloadUtils.Rx2ANRequest;
import com.obdelio.AppUtils.downloadUtils.Rx2AndroidNetworking;
import com.obdelio.AppUtils.events.SignalReceived;
import com.obdelio.Database.AppDatabase;
import com.obdelio.Model.Events;
import com.obdelio.Model.request.Chat;
import com.obdelio.Model.request.ForwardMessageRequest;
import com.obdelio.Model.request.GetChatRequest;
import com.obdelio.Model.request.SendMessageRequest;
import com.obdelio.Model.response.ContactListModel;
import com.obdelio.Model.response.MessageResponse;
import com.obdelio.MyApplication;
import com.obdelio.R;
import com.obdelio.Service.ApiService;
import com.obdelio.Service.GetRetrofitCallback;
import com.obdelio.Service.OnUpdateRetrofitListener;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.NormalFile;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MessagesActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, Session.SessionListener, Session.SignalListener {
    /**
     * Holds the application event-bus subscription made in onCreate; onDestroy clears it so events
     * stop reaching a finished activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @BindView(R.id.ivUser)
    RoundedImageView ivUser;
    @BindView(R.id.tv_user)
    TextView tvUser;
    @BindView(R.id.iv_call)
    ImageView iv_call;
    @BindView(R.id.lv_messages)
    RecyclerView lvMessages;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rlHeader)
    RelativeLayout rlHeader;
    @BindView(R.id.chatTextInput_editText)
    EditText chatTextInputEditText;
    @BindView(R.id.iv_attach)
    FloatingActionButton ivAttach;
    @BindView(R.id.iv_send)
    FloatingActionButton ivSend;
    /**
     * Starts from the "updateUI" extra and is set true once cached rows have been shown;
     * onBackPressed posts a TapEvent on the application bus only while it is true.
     */
    boolean updateUI;
    ForwardMessageAdapter forwardMessageAdapter;
    AlertDialog alertDialogAndroid;
    LinearLayoutManager linearLayoutManager;
    /**
     * Files from the latest picker result. Every onActivityResult branch clears and refills it
     * before uploadImages sends all of them. getMessagesAfterUpload later pairs them by index with
     * the returned rows, so the list must not change between the upload and the refetch.
     */
    ArrayList<File> pickedFiles = new ArrayList<>();
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.progressBottom)
    ProgressBar progressBottom;
    Bitmap bitmap;
    @BindView(R.id.video_img_btn)
    ImageView videoImgBtn;
    @BindView(R.id.gallery_img_btn)
    ImageView galleryImgBtn;
    @BindView(R.id.audio_img_btn)
    ImageView audioImgBtn;
    @BindView(R.id.files_img_btn)
    ImageView files_img_btn;
    @BindView(R.id.reveal_items)
    LinearLayout revealItems;
    @BindView(R.id.fmProgressBottom)
    FrameLayout fmProgressBottom;
    /**
     * True while the attachment panel is closed; animateRevealView reads it to choose between
     * opening and closing, and hideRevealView sets it back to true.
     */
    private boolean hidden = true;
    private MessageListAdapter adapter;
    private AppDatabase db;
    /**
     * onLoadMore asks for older pages only while this is false.
     */
    private boolean isEnd = false;
    private String fromID = "";
    private String loginId = "";
    /**
     * Creation date of the cached row whose ID equals the DAO's getMessageId result. It is written
     * on AsyncTask background threads in initViews and updateUI, and sent as the start time of the
     * next fetch.
     */
    private String latestTimeStamp = "";
    private String name = "";
    /**
     * Backing list shared with MessageListAdapter, newest first. Because the layout manager is
     * reversed, index 0 is drawn at the bottom, so new rows go in at index 0 and older pages are
     * appended at the end.
     */
    private ArrayList<MessageResponse> arrayList = new ArrayList<>();
    /**
     * The latest page parsed from the server; saveMessages copies whatever it holds at the moment
     * of the call.
     */
    private ArrayList<MessageResponse> buffer = new ArrayList<>();
    /**
     * Rows read from the database by the AsyncTasks in initViews and updateUI; assigned in
     * doInBackground and read in onPostExecute.
     */
    List<MessageResponse> list = new ArrayList<>();
    boolean isFromUpload = false;
    /**
     * Image picker request code; onActivityResult treats an OK result for 101 as picked images.
     */
    int REQUEST_CODE_CHOOSE = 101;
    /**
     * Request code for the app-settings dialog. The video picker is started with the same 123, and
     * onActivityResult treats any OK result for it as picked videos.
     */
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    private boolean isFirstTime = false;
    /**
     * Kind of the last outgoing message: "Text", "image", "audio", "video" or "file". uploadImages
     * turns it into the form's type part, and getMessagesAfterUpload attaches local files to
     * returned rows only when it is not "Text".
     */
    private String isType = "";
    private List<Uri> uris = new ArrayList<>();
    /**
     * The shared session from ServiceCallback.getInstance(), first assigned in getMessages;
     * onResume and handleSignal check it for null before signalling.
     */
    Session mSession;
    /**
     * Action "INCOMING_CALL" for mReceiver, which is registered in onResume and unregistered in
     * onPause.
     */
    IntentFilter mIntentFilter = new IntentFilter("INCOMING_CALL");
    /**
     * Row whose download last went through the permission check; onPermissionsDenied clears that
     * row's download flag so it can be tapped again.
     */
    int clickedPosition;
    /**
     * Set from the "isFrom" extra; the value "Push" makes back navigation open ContactListActivity
     * instead of just finishing.
     */
    private String isFrom = "";
    /**
     * Built in onCreate and registered for local "pushNotification" broadcasts only between
     * onResume and onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Both receivers are registered here so they are live only while the screen is in front;
     * onPause removes the same two. The Checkstatus signal carries loginId, and it is the same
     * signal the handlers below answer with Returnstatus.
     */
    @Override
    protected void onResume() {
        MyApplication.activityResumed();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));
        registerReceiver(mReceiver, mIntentFilter);
        if (mSession != null) {
            mSession.sendSignal("Checkstatus", loginId);
        }
        super.onResume();
    }

    /**
     * Any "INCOMING_CALL" broadcast with extras opens IncomingCallActivity, copying the session,
     * token, name and fromId extras and marking the call "Incoming"; a broadcast without extras is
     * ignored.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                Intent i = new Intent(MessagesActivity.this, IncomingCallActivity.class);
                i.putExtra("OpenTokSession", intent.getStringExtra("OpenTokSession"));
                i.putExtra("token", intent.getStringExtra("token"));
                i.putExtra("type", "Incoming");
                i.putExtra("name", intent.getStringExtra("name"));
                i.putExtra("fromId", intent.getStringExtra("fromId"));
                startActivity(i);
            }
        }
    };

    /**
     * Stopped in onPause and onBackPressed when it is playing.
     */
    private MediaPlayer mp;

    /**
     * Offline load path chosen by initViews: reads every stored message between fromID and loginId
     * on a background thread, appends them on the main thread and scrolls to index 0, the newest
     * row. Unlike the online path, the stored dates are shown unchanged.
     */
    private void getDataFromDB() {

        new AsyncTask<Void, Void, List<MessageResponse>>() {
            @Override
            protected List<MessageResponse> doInBackground(Void... voids) {

                return db.messagesDao().getAllMessages(fromID, loginId);
            }

            @Override
            protected void onPostExecute(List<MessageResponse> list) {

                arrayList.addAll(list);
                adapter.notifyDataSetChanged();

                lvMessages.scrollToPosition(0);


            }
        }.execute();
    }

    /**
     * Swaps the list for the full-screen spinner; hideProgress swaps them back.
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        lvMessages.setVisibility(View.GONE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        lvMessages.setVisibility(View.VISIBLE);
    }

    /**
     * Bottom spinner and its frame, shown while an older page loads; each exit of
     * getLoadMoreMessages hides them again.
     */
    private void showBottomProgress() {
        fmProgressBottom.setVisibility(View.VISIBLE);
        progressBottom.setVisibility(View.VISIBLE);
    }

    private void hideBottomProgress() {
        fmProgressBottom.setVisibility(View.GONE);
        progressBottom.setVisibility(View.GONE);
    }

    /**
     * Loads an older page. The page number comes from the scroll listener and LastID is the ID of
     * arrayList's last, oldest row. New rows are appended at the end, so they appear above the
     * current ones, and are then saved to the database.
     */
    private void getLoadMoreMessages(int pageNumber) {
        try {
            showBottomProgress();
            GetChatRequest getChatRequest = new GetChatRequest();
            getChatRequest.setUniquekey(SessionManager.getUniqueKey(getApplicationContext()));
            getChatRequest.setPagenumber(pageNumber);

            // On an empty list this get throws; the outer catch then hides the bottom spinner and
            // no request is made.
            getChatRequest.setLastID(arrayList.get(arrayList.size() - 1).getID());
            Chat chat = new Chat();
            chat.setCreateddate("");
            chat.setFromID(fromID);
            getChatRequest.setChat(chat);

            new GetRetrofitCallback(this, getChatRequest, 3, "GetChatHistory", new OnUpdateRetrofitListener() {
                @Override
                public void onUpdateCompleteRetrofit(String response, boolean isSuccess, String errorMessage) {

                    if (isSuccess) {

                        try {
                            JSONObject objResponse = new JSONObject(response);

                            // Only a "Success" reply with a non-empty ChatList changes the list;
                            // any other reply, an error result or a parse failure just hides the
                            // bottom spinner.
                            if (objResponse.getString("Message").equalsIgnoreCase("Success")) {
                                JSONArray chatListArray = objResponse.getJSONObject("Response").getJSONArray("ChatList");

                                if (chatListArray.length() != 0) {

                                    hideBottomProgress();

                                    buffer = new ArrayList<>();

                                    Type typeBlogList = new TypeToken<ArrayList<MessageResponse>>() {
                                    }.getType();

                                    // Gson builds one MessageResponse per ChatList entry. Each
                                    // server row starts with an empty local path, which
                                    // downloadFiles fills after a download.
                                    buffer = new Gson().fromJson(chatListArray.toString(), typeBlogList);

                                    for (int i = 0; i < buffer.size(); i++) {
                                        buffer.get(i).setLocalPath("");
                                    }

                                    // The same objects are added to arrayList and reformatted
                                    // afterwards. The notify below comes after the reformat, so
                                    // the adapter draws the space-separated dates.
                                    arrayList.addAll(buffer);


                                    // A date such as "YYYY-MM-DDThh:mm" becomes "YYYY-MM-DD
                                    // hh:mm"; empty dates are left alone.
                                    for (int i = 0; i < buffer.size(); i++) {
                                        if (!buffer.get(i).getCreateddate().equalsIgnoreCase("")) {
                                            String myDate = buffer.get(i).getCreateddate().replace("T", " ");
                                            buffer.get(i).setCreateddate(myDate);
                                        }
                                    }

                                    adapter.notifyDataSetChanged();
                                    // Runs saveMessages on the main thread, where it only copies
                                    // buffer and hands the insert to a background executor.
                                    runOnUiThread(() -> saveMessages());

                                } else {

                                    hideBottomProgress();
                                }

                            } else {

                                hideBottomProgress();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            hideBottomProgress();
                        }
                    } else {

                        hideBottomProgress();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            hideBottomProgress();
        }
    }

    /**
     * Extracts a lower-case extension from a path or URL. The query is cut off first, then the
     * text after the last dot is cut at any '%' or '/'. For "dir/Report.PDF?v=2" it gives "pdf";
     * for "host.com/file" the last dot is in the host, giving "com"; with no dot at all it returns
     * null.
     */
    private String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }

    /**
     * Status checks are answered only while this is false.
     */
    private boolean isPause = false;

    /**
     * Mirrors onResume: playback stops and both receivers are removed. Each unregister must follow
     * a register, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    @Override
    protected void onPause() {
        MyApplication.activityPaused();
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }


    private void saveMessages() {
        // buffer is copied because the next server response reassigns buffer while this insert may
        // still be running; the insert takes this call's copy, as listForDb is reassigned too. Each
        // call starts its own single-thread executor, so the DAO work stays off the main thread.
        listForDb = new ArrayList<>();
        listForDb.addAll(buffer);
        List<MessageResponse> rows = listForDb;
        Executors.newSingleThreadExecutor().execute(() -> {
            db.messagesDao().insertAllMessages(rows);
        });
    }

    /**
     * The copy most recently handed to the background insert; each saveMessages call replaces it.
     */
    List<MessageResponse> listForDb;
    private ArrayList<String> docPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        ButterKnife.bind(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Tablets are locked to landscape and phones to portrait.
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        Intent intent = getIntent();

        // The plain extras "id", "loginId" and "name" are read first. The loop then lets the keys
        // FromID, ToID, FromName and isFrom, matched ignoring case, override them, with ToID going
        // to loginId. Values pass through toString, so numeric extras work too.
        fromID = intent.getStringExtra("id");
        loginId = intent.getStringExtra("loginId");
        name = intent.getStringExtra("name");

        updateUI = intent.getBooleanExtra("updateUI", false);
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                if (key.equalsIgnoreCase("FromID")) {
                    fromID = getIntent().getExtras().get(key).toString();
                }
                if (key.equalsIgnoreCase("ToID")) {
                    loginId = getIntent().getExtras().get(key).toString();
                }
                if (key.equalsIgnoreCase("FromName")) {
                    name = getIntent().getExtras().get(key).toString();
                }
                if (key.equalsIgnoreCase("isFrom")) {
                    isFrom = getIntent().getExtras().get(key).toString();
                }
            }
        }
        tvUser.setText(name);

        // Opens the "vro_db" database for this activity. Every DAO call here runs on an AsyncTask
        // or executor thread, because Room by default rejects queries on the main thread.
        db = Room.databaseBuilder(MessagesActivity.this, AppDatabase.class, "vro_db").build();

        // Turns each push broadcast into a row shown at the bottom of the chat. Missing integer
        // extras become 0. IsRead goes through Boolean.valueOf, so anything other than "true" in
        // any letter case, null included, is false. The row is stored on a fresh single-thread
        // executor.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase("pushNotification")) {

                    MessageResponse messageResponse = new MessageResponse();
                    messageResponse.setID(intent.getIntExtra("ID", 0));
                    messageResponse.setFromID(intent.getIntExtra("FromID", 0));
                    messageResponse.setToID(intent.getIntExtra("ToID", 0));
                    messageResponse.setFromName(intent.getStringExtra("FromName"));
                    messageResponse.setToName(intent.getStringExtra("ToName"));
                    messageResponse.setMessage(intent.getStringExtra("Message"));
                    messageResponse.setCreateddate(intent.getStringExtra("Createddate"));
                    String inputString = intent.getStringExtra("IsRead");
                    messageResponse.setIsRead(Boolean.valueOf(inputString));
                    messageResponse.setIsType(intent.getStringExtra("IsType"));
                    messageResponse.setThumbnailURL(intent.getStringExtra("ThumbnailURL"));
                    messageResponse.setMisscallType(intent.getStringExtra("MisscallType"));

                    // Reverse, add, reverse puts the new row at index 0: [c, b, a] becomes [a, b,
                    // c], then [a, b, c, n], then [n, c, b, a].
                    Collections.reverse(arrayList);
                    arrayList.add(messageResponse);
                    Collections.reverse(arrayList);
                    adapter.notifyDataSetChanged();
                    lvMessages.getLayoutManager().scrollToPosition(0);

                    Executors.newSingleThreadExecutor().execute(() -> {
                        db.messagesDao().insertSingleMessages(messageResponse);
                    });
                }
            }
        };

        // Signals from the live session, forwarded over the application event bus
        disposables.add(((MyApplication) getApplication())
                .bus()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Only SignalReceived events are used. observeOn makes handleSignal run on the
                    // main thread, where it may start activities.
                    if (o instanceof SignalReceived) {
                        SignalReceived event = (SignalReceived) o;
                        handleSignal(event.session, event.type, event.data, event.connection);
                    }
                }));
        // The bottom spinner and the attachment panel start hidden before initViews begins
        // loading.
        hideBottomProgress();
        initRevealAnimation();
        initViews();
    }

    /**
     * Menu for the user's own messages, opened from the forward branch in initViews: text rows
     * offer Forward and Copy Text, every other kind only Forward. The choice is found by comparing
     * the item label, so labels and checks must change together. Below HONEYCOMB the old text
     * clipboard is used; later releases get a plain-text ClipData labelled "Copied Text".
     */
    private void showDialogReject(String id, String message, String isType) {
        try {

            AlertDialog.Builder builder;
            final CharSequence[] items;
            builder = new AlertDialog.Builder(MessagesActivity.this);

            if (isType.equalsIgnoreCase("Text")) {
                items = new CharSequence[]{"Forward",
                        "Copy Text"};
            } else {
                items = new CharSequence[]{"Forward"};
            }


            builder.setTitle(null);

            builder.setItems(items, (dialog, item) -> {
                if (items[item].equals("Forward")) {
                    dialog.dismiss();
                    showContacts(id, message);
                } else if (items[item].equals("Copy Text")) {
                    dialog.dismiss();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(message);
                        Toast.makeText(MessagesActivity.this, "Copied to Clipboard!", Toast.LENGTH_SHORT).show();
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Copied Text", message);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(MessagesActivity.this, "Copied to Clipboard!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the text of arrayList's index 0, the placeholder sendMessage has just put there, so
     * this must run right after that insert. On a "Success" reply it signals TextMessage with the
     * same text to the contact and calls updateUI, whose refetch removes the placeholder when rows
     * come back. Any other outcome leaves the placeholder shown.
     */
    private void addMessage() {

        try {

            SendMessageRequest sendMessageRequest = new SendMessageRequest();
            sendMessageRequest.setUniquekey(SessionManager.getUniqueKey(getApplicationContext()));
            sendMessageRequest.setContactIDS(fromID);

            SendMessageRequest.Chat chat = new SendMessageRequest.Chat();
            chat.setIsType("Text");
            chat.setMessage(arrayList.get(0).getMessage());
            chat.setToID(fromID);
            sendMessageRequest.setChat(chat);


            new GetRetrofitCallback(MessagesActivity.this, sendMessageRequest, 3, "SendMessage", new OnUpdateRetrofitListener() {
                @Override
                public void onUpdateCompleteRetrofit(String response, boolean isSuccess, String errorMessage) {

                    try {
                        if (isSuccess) {

                            JSONObject serverResponse = new JSONObject(response);
                            String status = serverResponse.getString("Message");
                            if (status.equalsIgnoreCase("Success")) {

                                isType = "Text";
                                // The signal names the receiver (ContactID is fromID) and the
                                // sender (User is loginId) with both display names; uploadImages
                                // and callForwardMessage build the same shape.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("ContactID", fromID);
                                jsonObject.put("User", loginId);
                                jsonObject.put("message", arrayList.get(0).getMessage());
                                jsonObject.put("Name", SessionManager.getFullName(getApplicationContext()));
                                jsonObject.put("Contact_FullName", name);
                                jsonObject.put("ProfilePic", "");
                                jsonObject.put("type", "0");
                                mSession.sendSignal("TextMessage", jsonObject.toString());
                                updateUI();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the reversed layout, the last adapter position is the oldest row, drawn at the top.
     */
    private void scrollToBottom() {
        lvMessages.scrollToPosition(adapter.getItemCount() - 1);
    }


    /**
     * INVISIBLE rather than GONE keeps the panel laid out, so animateRevealView can read its edges
     * and size for the reveal circle.
     */
    private void initRevealAnimation() {
        revealItems.setVisibility(View.INVISIBLE);
    }

    /**
     * Closes the panel at once, without animation, before a picker opens or after a send. It sets
     * hidden so the next attach tap opens the panel again.
     */
    private void hideRevealView() {

        if (revealItems.getVisibility() == View.VISIBLE) {
            revealItems.setVisibility(View.GONE);
            hidden = true;
        }
    }

    private void initViews() {
        // Reverse layout draws index 0 at the bottom, and stackFromEnd keeps a short list against
        // the input bar. Fixed size lets item changes skip resizing the RecyclerView.
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        lvMessages.setLayoutManager(linearLayoutManager);
        lvMessages.setHasFixedSize(true);
        lvMessages.setNestedScrollingEnabled(false);

        // The adapter reports taps as (view, position, row, kind, type): type is "download" or
        // "view", and kind is "video", "audio", "file", "forward" or "image". The three download
        // branches match. Each needs a connection, ignores a row whose download flag is already
        // set, sets the flag so the row redraws as in progress, and remembers the position. On
        // Marshmallow and later it then passes through the storage permission check before
        // downloadFiles.
        adapter = new MessageListAdapter(MessagesActivity.this, arrayList, loginId, (view, position, row, kind, type) -> {

            if (type.equalsIgnoreCase("download") && kind.equalsIgnoreCase("video")) {
                if (ConnectivityDetector.isConnectingToInternet(getApplicationContext())) {
                    if (arrayList.get(position).isDownload() == false) {

                        arrayList.get(position).setDownload(true);
                        adapter.notifyItemChanged(position);

                        clickedPosition = position;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                            requestPermissions(row.getMessage(), row.getFromName(), position, "download");
                        } else {
                            downloadFiles(row.getMessage(), row.getFromName(), position);
                        }
                    }

                } else {
                    Toast.makeText(this, "Internet is not available.", Toast.LENGTH_SHORT).show();
                }

            } else if (type.equalsIgnoreCase("view") && kind.equalsIgnoreCase("video")) {
                // Plays the downloaded copy: the File built from the row's local path travels to
                // MyPlayerActivity as a Serializable extra.
                File file = new File(row.getLocalPath());
                Intent intent = new Intent(getApplicationContext(), MyPlayerActivity.class);
                intent.putExtra("file", file);
                startActivity(intent);
            } else if (type.equalsIgnoreCase("download") && kind.equalsIgnoreCase("audio")) {
                if (ConnectivityDetector.isConnectingToInternet(getApplicationContext())) {
                    if (arrayList.get(position).isDownload() == false) {

                        arrayList.get(position).setDownload(true);
                        adapter.notifyItemChanged(position);

                        clickedPosition = position;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(row.getMessage(), row.getFromName(), position, "download");
                        } else {
                            downloadFiles(row.getMessage(), row.getFromName(), position);
                        }
                    }
                } else {
                    Toast.makeText(this, "Internet is not available.", Toast.LENGTH_SHORT).show();
                }

            } else if (type.equalsIgnoreCase("view") && kind.equalsIgnoreCase("audio")) {
                File file = new File(row.getLocalPath());
                Intent intent = new Intent(getApplicationContext(), MyPlayerActivity.class);
                intent.putExtra("file", file);
                startActivity(intent);
            } else if (type.equalsIgnoreCase("download") && kind.equalsIgnoreCase("file")) {
                if (ConnectivityDetector.isConnectingToInternet(getApplicationContext())) {
                    if (arrayList.get(position).isDownload() == false) {

                        arrayList.get(position).setDownload(true);
                        adapter.notifyItemChanged(position);

                        clickedPosition = position;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            requestPermissions(row.getMessage(), row.getFromName(), position, "download");

                        } else {
                            downloadFiles(row.getMessage(), row.getFromName(), position);
                        }
                    }
                } else {
                    Toast.makeText(this, "Internet is not available.", Toast.LENGTH_SHORT).show();
                }


            } else if (type.equalsIgnoreCase("view") && kind.equalsIgnoreCase("file")) {

                // Create URI
                File file = new File(row.getLocalPath());
                // The MIME type comes from the local file's extension through fileExt. Any app
                // that handles that type may open the file, and a missing handler shows a toast
                // instead of crashing.
                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                Intent newIntent = new Intent(Intent.ACTION_VIEW);
                String mimeType = myMime.getMimeTypeFromExtension(fileExt(file.getAbsolutePath()));
                newIntent.setDataAndType(Uri.fromFile(file), mimeType);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(newIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "No handler for this type of file.", Toast.LENGTH_LONG).show();
                }

            } else if (kind.equalsIgnoreCase("forward")) {

                // The user's own rows open the Forward/Copy menu, while anyone else's go straight
                // to the contact picker; both forward by the row's ID.
                if (row.getFromID().equals(Integer.parseInt(loginId))) {

                    showDialogReject(String.valueOf(row.getID()), row.getMessage(), row.getIsType());
                } else {
                    showContacts(String.valueOf(row.getID()), row.getMessage());
                }
            } else if (kind.equalsIgnoreCase("image")) {

                // Opens the image viewer with the chat partner's ID, the tapped row's ID as a
                // string and the user's ID.
                Intent intent = new Intent(MessagesActivity.this, ViewItemImagesActivity.class);
                intent.putExtra("id", fromID);
                intent.putExtra("clickId", row.getID() + "");
                intent.putExtra("loginId", loginId);
                startActivity(intent);
            }
        });

        ((SimpleItemAnimator) lvMessages.getItemAnimator()).setSupportsChangeAnimations(false);
        lvMessages.setAdapter(adapter);
        // The listener's page count starts at 0 and is raised before onLoadMore, so the first
        // older page requested is 2, following page 1 from getMessages: currentPage goes from 0 to
        // 1, then getLoadMoreMessages(2) runs.
        lvMessages.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                if (adapter.getItemCount() > 0) {
                    if (!isEnd) {
                        if (ConnectivityDetector.isConnectingToInternet(getApplicationContext())) {
                            showBottomProgress();
                            getLoadMoreMessages(page + 1);

                        }
                    }
                }
            }
        });

        // The keyboard's Done action hides the keyboard and sends when the box has text; returning
        // true consumes the action.
        chatTextInputEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (!chatTextInputEditText.getText().toString().equalsIgnoreCase("")) {
                    sendMessage();
                }
                return true;
            }
            return false;
        });

        //Handling keyboard and recyclerview
        lvMessages.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // A smaller bottom means the keyboard opened. When the user is within the newest 10
            // rows, the list scrolls to index 0 after 100 ms, once the new layout has settled.
            if (bottom < oldBottom) {

                if (linearLayoutManager.findFirstVisibleItemPosition() < 10) {
                    lvMessages.postDelayed(() -> lvMessages.smoothScrollToPosition(0), 100);
                }
            }
        });

        // Three start paths. Online after the first run, cached rows are shown and then what is
        // newer than the stored timestamp is fetched. Online on the first run, the whole history
        // is fetched with an empty time. Offline, only cached rows are shown.
        if (ConnectivityDetector.isConnectingToInternet(getApplicationContext())) {
            if (!SessionManager.isFirstTime(getApplicationContext())) {

                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {

                        list = db.messagesDao().getAllMessages(fromID, loginId);

                        if (!list.isEmpty()) {
                            // The loop looks for the cached row whose ID equals the DAO's
                            // getMessageId result and takes its date. With no match,
                            // latestTimeStamp keeps its value, "" at first, and the full history
                            // is fetched.
                            int id = db.messagesDao().getMessageId(fromID, loginId);


                            for (int i = 0; i < list.size(); i++) {

                                if (list.get(i).getID().equals(id)) {

                                    latestTimeStamp = list.get(i).getCreateddate();

                                    Log.e("TIME ", ":::" + list.get(i).getCreateddate() + " " + list.size());
                                    break;
                                }
                            }
                        }
                        // The stored string is returned before onPostExecute reformats the list,
                        // so the server gets the date exactly as saved.
                        return latestTimeStamp;

                    }

                    @Override
                    protected void onPostExecute(String s) {
                        if (!list.isEmpty()) {
                            for (int i = 0; i < list.size(); i++) {

                                if (!list.get(i).getCreateddate().equalsIgnoreCase("")) {
                                    String myDate = list.get(i).getCreateddate().replace("T", " ");
                                    list.get(i).setCreateddate(myDate);
                                }
                            }

                            arrayList.addAll(list);
                            adapter.notifyDataSetChanged();

                            lvMessages.scrollToPosition(0);

                            // Marks that this screen showed chat rows, so onBackPressed will
                            // notify the application bus.
                            updateUI = true;
                            getMessages(s);
                        } else {
                            getMessages("");
                        }
                    }
                }.execute();
            } else {

                getMessages("");
            }
        } else {

            getDataFromDB();
        }

    }

    /**
     * Fetches page 1 from the given timestamp; an empty time fetches from the start. The
     * full-screen spinner shows only while the list is empty, until the fetch ends.
     */
    private void getMessages(String time) {
        try {
            if (arrayList.isEmpty()) {
                showProgress();
            }

            // The session is first fetched here; until then onResume sends no status check.
            mSession = ServiceCallback.getInstance();
            if (mSession != null) {
                mSession.sendSignal("Checkstatus", loginId);
            }

            GetChatRequest getChatRequest = new GetChatRequest();
            getChatRequest.setUniquekey(SessionManager.getUniqueKey(getApplicationContext()));
            // Always page 1; older pages come through getLoadMoreMessages.
            getChatRequest.setPagenumber(1);
            Chat chat = new Chat();
            chat.setCreateddate(time);
            chat.setFromID(fromID);
            getChatRequest.setChat(chat);


            new GetRetrofitCallback(MessagesActivity.this, getChatRequest, 3, "GetChatHistory", new OnUpdateRetrofitListener() {
                @Override
                public void onUpdateCompleteRetrofit(String response, boolean isSuccess, String errorMessage) {

                    if (isSuccess) {
                        try {

                            JSONObject objResponse = new JSONObject(response);

                            if (objResponse.getString("Message").equalsIgnoreCase("Success")) {
                                JSONArray chatListArray = objResponse.getJSONObject("Response").getJSONArray("ChatList");

                                if (chatListArray.length() != 0) {

                                    // The first-run flag is cleared only after a full-history
                                    // fetch (empty time) returns rows, so an empty first fetch is
                                    // retried in full on the next launch.
                                    if (SessionManager.isFirstTime(getApplicationContext()) && time.equalsIgnoreCase("")) {
                                        SessionManager.setFirstTime(getApplicationContext(), false);
                                    }
                                    hideProgress();

                                    buffer = new ArrayList<>();

                                    Type typeBlogList = new TypeToken<ArrayList<MessageResponse>>() {
                                    }.getType();

                                    buffer = new Gson().fromJson(chatListArray.toString(), typeBlogList);

                                    for (int i = 0; i < buffer.size(); i++) {
                                        buffer.get(i).setLocalPath("");
                                    }
                                    // Reverse, addAll, reverse prepends the page in reversed
                                    // order. Cached [c2, c1] and page [n1, n2] give [c1, c2], then
                                    // [c1, c2, n1, n2], then [n2, n1, c2, c1], so the page's last
                                    // row lands at index 0. On an empty list the page keeps the
                                    // server's order.
                                    if (!arrayList.isEmpty()) {
                                        Collections.reverse(arrayList);
                                        arrayList.addAll(buffer);
                                        Collections.reverse(arrayList);
                                        adapter.notifyDataSetChanged();


                                    } else {
                                        arrayList.addAll(buffer);
                                        adapter.notifyDataSetChanged();
                                    }


                                    // The dates are rewritten after the adapter was notified. The
                                    // objects are shared with arrayList, so the change shows on
                                    // the next bind and in what saveMessages stores.
                                    for (int i = 0; i < buffer.size(); i++) {
                                        if (!buffer.get(i).getCreateddate().equalsIgnoreCase("")) {
                                            String myDate = buffer.get(i).getCreateddate().replace("T", " ");
                                            buffer.get(i).setCreateddate(myDate);
                                        }
                                        buffer.get(i).setLocalPath("");
                                    }

                                    if (!arrayList.isEmpty()) {

                                        // Close to the newest rows (first visible position under
                                        // 10), the list animates down after 100 ms; farther away
                                        // it jumps straight to index 0 instead of playing a long
                                        // animated scroll.
                                        if (linearLayoutManager.findFirstVisibleItemPosition() < 10) {
                                            lvMessages.postDelayed(() -> lvMessages.smoothScrollToPosition(0), 100);
                                        } else {
                                            lvMessages.getLayoutManager().scrollToPosition(0);
                                        }
                                    }

                                    // saveMessages copies buffer now, after the date rewrite, so
                                    // the stored rows hold the space-separated dates.
                                    saveMessages();
                                }
                                hideProgress();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A failed fetch ends the spinner too, so the list shows again.
                    hideProgress();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks the input while an upload runs; the upload's outcome paths call enableBottomView,
     * either directly or through getMessagesAfterUpload.
     */
    private void disableBottomView() {
        chatTextInputEditText.setEnabled(false);
        ivAttach.setEnabled(false);
        ivSend.setEnabled(false);
    }

    private void enableBottomView() {
        chatTextInputEditText.setEnabled(true);
        ivAttach.setEnabled(true);
        ivSend.setEnabled(true);
    }


    /**
     * Toggles the attachment panel with a circular reveal whose radius is the panel's larger side,
     * for example 600 for a 600 by 200 panel. Before Lollipop a support animator of 700 ms is
     * used; later releases use the platform animator at its default length. Opening makes the
     * panel visible before the animation starts. Closing hides it, and sets hidden, only when the
     * shrinking animation ends.
     */
    private void animateRevealView() {


        int cx = revealItems.getRight();
        int cy = revealItems.getBottom();
        int radius = Math.max(revealItems.getWidth(), revealItems.getHeight());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SupportAnimator animator =
                    ViewAnimationUtils.createCircularReveal(revealItems, cx, cy, 0, radius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(700);

            // The reverse animator is built on every call but started only when closing.
            SupportAnimator animator_reverse = animator.reverse();

            if (hidden) {
                revealItems.setVisibility(View.VISIBLE);
                animator.start();
                hidden = false;
            } else {
                animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        revealItems.setVisibility(View.INVISIBLE);
                        hidden = true;

                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });
                animator_reverse.start();
            }


        } else {
            if (hidden) {
                Animator anim =
                        android.view.ViewAnimationUtils.createCircularReveal(revealItems, cx, cy, 0, radius);
                revealItems.setVisibility(View.VISIBLE);
                anim.start();
                hidden = false;
            } else {
                Animator anim = android.view.ViewAnimationUtils.createCircularReveal(revealItems, cx, cy, radius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        revealItems.setVisibility(View.INVISIBLE);
                        hidden = true;
                    }
                });
                anim.start();
            }
        }


    }


    /**
     * When the session connects, a Checkstatus signal with loginId goes out at once.
     */
    @Override
    public void onConnected(Session session) {
        Log.i("MEssage", "Subscriber Connected");
        mSession.sendSignal("Checkstatus", loginId);

    }

    /**
     * The disconnect, stream and error callbacks below only log.
     */
    @Override
    public void onDisconnected(Session session) {
        Log.i("MEssage", "Subscriber onDisconnected");

    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {

        Log.i("MEssage", "Subscriber onStreamReceived");
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        Log.i("MEssage", "Subscriber onStreamDropped");
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {
        Log.i("MEssage", "Subscriber onError");

    }

    /**
     * Direct session callback. It logs any signal except the status pair, answers Checkstatus with
     * Returnstatus carrying loginId while not paused, and for CallMobileRequest parses the JSON
     * data; a parse failure is printed and ignored.
     */
    @Override
    public void onSignalReceived(Session session, String type, String data, Connection connection) {
        if (!type.equalsIgnoreCase("Checkstatus") && !type.equalsIgnoreCase("Returnstatus")) {
            Applog.e("Message onSignalReceived", ":" + data + " type " + type);
        }
        if (type != null && type.equalsIgnoreCase("Checkstatus") && !isPause) {
            mSession.sendSignal("Returnstatus", loginId);
        }
        if (type.equalsIgnoreCase("CallMobileRequest")) {
            Applog.e("CallMobileRequest", ":" + data + " type " + type);

            try {
                JSONObject jsonObject = new JSONObject(data);

                // The call screen is raised, and inCall set, only when YourID matches the stored
                // login ID.
                if (jsonObject.getString("YourID").equalsIgnoreCase(SessionManager.getLoginId(getApplicationContext()))) {
                    Constants.inCall = true;
                    showNotification(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same handling as onSignalReceived, for signals that arrive through the application event bus
     * on the main thread; here a reply is sent only when mSession is set.
     */
    private void handleSignal(Session session, String type, String data, Connection connection) {
        if (!type.equalsIgnoreCase("Checkstatus") && !type.equalsIgnoreCase("Returnstatus")) {
            Applog.e("Message onSignalReceived", ":" + data + " type " + type);
        }
        if (type != null) {
            if (type.equalsIgnoreCase("Checkstatus") && !isPause) {
                if (mSession != null) {
                    mSession.sendSignal("Returnstatus", loginId);
                }

            }
        }
        if (type.equalsIgnoreCase("CallMobileRequest")) {
            Applog.e("CallMobileRequest", ":" + data + " type " + type);

            try {
                JSONObject jsonObject = new JSONObject(data);

                if (jsonObject.getString("YourID").equalsIgnoreCase(SessionManager.getLoginId(getApplicationContext()))) {
                    Constants.inCall = true;
                    showNotification(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        Log.d("", "onPermissionsGranted:" + requestCode + ":" + list.size());
    }

    /**
     * Clears the download flag of the last tapped row so it redraws as not downloading. When some
     * permission is permanently denied, the settings dialog opens with request code 123, the code
     * also used for the video picker.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        try {
            arrayList.get(clickedPosition).setDownload(false);
            adapter.notifyItemChanged(clickedPosition);

            Log.d("", "onPermissionsDenied:" + requestCode + ":" + list.size());
            if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
                new AppSettingsDialog.Builder(this)
                        .setTitle(getString(R.string.title_settings_dialog))
                        .setPositiveButton(getString(R.string.setting))
                        .setNegativeButton(getString(R.string.cancel))
                        .setRequestCode(RC_SETTINGS_SCREEN_PERM)
                        .build()
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request that asked for the storage permissions; the grant (code 102) carries it out.
     */
    private Runnable pendingRequest;

    /**
     * Replays the request stored by requestPermissions; with both permissions now granted, that
     * call takes the action branch instead of asking again.
     */
    @AfterPermissionGranted(102)
    private void runPendingRequest() {
        if (pendingRequest != null) {
            pendingRequest.run();
        }
    }

    /**
     * Runs one storage-gated action chosen by type: "download" saves url for row pos; "1" opens
     * the image picker for up to 4 images (code 101); "2" opens the system audio picker (code 1);
     * "3" opens the video picker for up to 4 videos (code 123); "4" opens a document picker for up
     * to 9 office or PDF files (code 1024). Without both storage permissions it stores itself as
     * pendingRequest and asks under code 102.
     */
    private void requestPermissions(String url, String name, int pos, String type) {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Applog.e("has permission", ":");


            if (type.equalsIgnoreCase("download")) {
                downloadFiles(url, name, pos);

            } else if (type.equalsIgnoreCase("1")) {
                hideRevealView();
                Matisse.from(MessagesActivity.this)
                        .choose(MimeType.ofImage(), true)
                        .countable(true)
                        .capture(false)
                        .showSingleMediaType(true)
                        .captureStrategy(
                                new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider"))
                        .maxSelectable(4)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
            } else if (type.equalsIgnoreCase("2")) {
                hideRevealView();

                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            } else if (type.equalsIgnoreCase("3")) {
                hideRevealView();

                Matisse.from(MessagesActivity.this)
                        .choose(MimeType.ofVideo(), true)
                        .countable(true)
                        .capture(false)
                        .showSingleMediaType(true)
                        .captureStrategy(
                                new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider"))
                        .maxSelectable(4)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(RC_SETTINGS_SCREEN_PERM);
            } else if (type.equalsIgnoreCase("4")) {
                hideRevealView();

                Intent intent = new Intent(MessagesActivity.this, NormalFilePickActivity.class);
                intent.putExtra("MaxNumber", 9);

                intent.putExtra("Suffix", new String[]{"xlsx", "xls", "doc", "docx", "ppt", "pptx", "pdf"});
                startActivityForResult(intent, 1024);
            }
        } else {
            Applog.e("requestPermissions", "::");
            // The lambda captures the four arguments, so the same request is replayed after the
            // grant.
            pendingRequest = () -> requestPermissions(url, name, pos, type);
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_video_app),
                    102, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the attachment as <message ID><extension> and, on completion, marks the row viewable
     * with its local path; a failure clears the row's download flag and says so.
     */
    private void downloadFiles(String urlString, String name, int pos) {
        // The extension is taken from the URL's last path segment and keeps its dot. A URL ending
        // "clip.mp4" (or "clip.mp4?x=1") for message ID 57 is saved as VideoRoom/57.mp4 under
        // external storage; a segment with no dot gives VideoRoom/57.
        String last = Uri.parse(urlString).getLastPathSegment();
        String ext = last.lastIndexOf(".") == -1 ? "" : last.substring(last.lastIndexOf("."));
        String path = Environment.getExternalStorageDirectory()
                .getPath();
        // Every downloaded kind shares one VideoRoom folder under the external storage root,
        // created on first use.
        File file = new File(path + "/VideoRoom");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The row itself is kept: rows prepended meanwhile move it away from pos.
        final MessageResponse row = arrayList.get(pos);
        final File outputFile = new File(file, row.getID() + ext);
        // The file is named by message ID plus extension, so downloading the same message again
        // writes to the same path. Download progress is not tracked.
        Rx2ANRequest request = Rx2AndroidNetworking.download(urlString, file.getAbsolutePath(), row.getID() + ext)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(final long bytesDownloaded, final long totalBytes) {
                    }
                });

        // The download runs on an IO thread and reports on the main thread, so the callbacks below
        // may touch the adapter.
        request.getDownloadObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String response) {
                Log.e("On NExt ", "::" + response);
            }

            @Override
            public void onError(Throwable e) {
                // The download flag is cleared so the row can be tapped again, and the row is
                // redrawn at its current index.
                row.setDownload(false);
                adapter.notifyItemChanged(arrayList.indexOf(row));
                Toast.makeText(getApplicationContext(), "Download failed, Please try after some time", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Log.e("", "File downloaded to " + outputFile.getAbsolutePath());
                // Uri.parse on a bare path keeps the path as its string, so localPath ends up a
                // plain path that new File can open in the view branches.
                Uri uri = Uri.parse(outputFile.getAbsolutePath());
                row.setDownload(false);
                row.setView(true);
                row.setLocalPath(uri.toString());
                adapter.notifyItemChanged(arrayList.indexOf(row));
                saveLocalPath(arrayList.indexOf(row), uri);
            }
        });
    }


    /**
     * Passes the row at pos, now carrying the view flag and local path, to the DAO's
     * insertForViewUpdate on a background thread.
     */
    private void saveLocalPath(int pos, Uri uri) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {

                db.messagesDao().insertForViewUpdate(arrayList.get(pos));
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                Log.e("Updated", "::");
            }
        }.execute();

    }

    /**
     * Posts every picked file in one multipart request through a Retrofit client built here with
     * 60-second timeouts. Besides the files it sends uniquekey, the receiver's ID and the type as
     * text parts. A "Success" reply signals the contact and refetches through updateUI. A refused
     * or unreadable reply, or a failure other than ConnectException, drops the index-0 placeholder
     * and shows a toast.
     */
    private void uploadImages() {
        try {

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BODY level logs the headers and full bodies of each call made through this client.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(interceptor);

            OkHttpClient okClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .build();

            // Retrofit requires the base URL to end in '/'.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.retrofitBaseUrl)
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            ApiService api = retrofit.create(ApiService.class);

            // One part per picked file, in pick order, which getMessagesAfterUpload relies on when
            // it pairs rows with files.
            MultipartBody.Part[] parts = new MultipartBody.Part[pickedFiles.size()];

            RequestBody uniquekey = RequestBody.create(MediaType.parse("text/plain"), SessionManager.getUniqueKey(getApplicationContext()));
            RequestBody toID = RequestBody.create(MediaType.parse("text/plain"), fromID);

            RequestBody type = null;

            // For the four upload kinds, the type part carries the same word as isType.
            if (isType.equalsIgnoreCase("image")) {
                type = RequestBody.create(MediaType.parse("text/plain"), "image");
            } else if (isType.equalsIgnoreCase("audio")) {
                type = RequestBody.create(MediaType.parse("text/plain"), "audio");
            } else if (isType.equalsIgnoreCase("video")) {
                type = RequestBody.create(MediaType.parse("text/plain"), "video");
            } else if (isType.equalsIgnoreCase("file")) {
                type = RequestBody.create(MediaType.parse("text/plain"), "file");
            }


            // Every part takes its media type from its file's extension (none when it has no known
            // one). Each part goes under the form field "file" with the file's own name.
            for (int index = 0; index < pickedFiles.size(); index++) {

                // create RequestBody instance from file
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt(pickedFiles.get(index).getName()));
                RequestBody requestFile =
                        RequestBody.create(
                                mimeType == null ? null : MediaType.parse(mimeType),
                                pickedFiles.get(index)
                        );


                // MultipartBody.Part is used to send also the actual file name
                parts[index] = MultipartBody.Part.createFormData("file", pickedFiles.get(index).getName(), requestFile);
            }

            api.PostFormData(parts, uniquekey, toID, type).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // A 2xx reply is read as JSON; a non-2xx reply only re-enables the input and
                    // leaves the placeholder in place.
                    if (response.isSuccessful()) {
                        try {

                            // string() reads the whole body once; it cannot be read again after
                            // this.
                            String strResponse = response.body().string();
                            Applog.e("Response", "::" + strResponse);

                            JSONObject serverResponse = new JSONObject(strResponse);
                            String status = serverResponse.getString("Message");

                            if (status.equalsIgnoreCase("Success")) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("ContactID", fromID);
                                jsonObject.put("User", loginId);
                                jsonObject.put("message", "");
                                jsonObject.put("Name", SessionManager.getFullName(getApplicationContext()));
                                jsonObject.put("Contact_FullName", name);
                                jsonObject.put("ProfilePic", "");
                                jsonObject.put("type", "0");
                                // Same signal shape as for text, but with an empty message field.
                                mSession.sendSignal("TextMessage", jsonObject.toString());
                                updateUI();

                            } else {
                                enableBottomView();
                                if (!arrayList.isEmpty()) {
                                    arrayList.remove(0);
                                }
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getApplicationContext(), "Failed to upload please try again!!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // An unreadable reply drops the placeholder as a refusal does.
                            e.printStackTrace();
                            enableBottomView();
                            if (!arrayList.isEmpty()) {
                                arrayList.remove(0);
                            }
                            adapter.notifyDataSetChanged();
                            Toast.makeText(getApplicationContext(), "Failed to upload please try again!!", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        enableBottomView();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // A timeout or any other failure removes the placeholder. A ConnectException
                    // only re-enables the input and leaves the placeholder in place.
                    if (!(t instanceof ConnectException)) {
                        enableBottomView();
                        enableBottomView();
                        if (!arrayList.isEmpty()) {
                            arrayList.remove(0);
                        }
                        adapter.notifyDataSetChanged();
                        Toast.makeText(MessagesActivity.this, "Failed to upload, Please try again later.", Toast.LENGTH_SHORT).show();
                    } else if (t instanceof ConnectException) {
                        enableBottomView();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            enableBottomView();
        }
    }

    /**
     * Works out where the refetch after a send starts: the stored date of the row matching
     * getMessageId, else the date of arrayList's last row (the oldest shown), else "" for the full
     * history. The list is replaced first and refilled on the background thread. This loop does
     * not stop at the first match.
     */
    private void updateUI() {
        list = new ArrayList<>();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {

                list = db.messagesDao().getAllMessages(fromID, loginId);

                if (!list.isEmpty()) {
                    int id = db.messagesDao().getMessageId(fromID, loginId);

                    for (int i = 0; i < list.size(); i++) {

                        if (list.get(i).getID().equals(id)) {

                            latestTimeStamp = list.get(i).getCreateddate();

                            Log.e("TIME ", ":::" + list.get(i).getCreateddate() + " " + list.size());
                        }
                    }
                }
                return latestTimeStamp;
            }

            @Override
            protected void onPostExecute(String s) {
                if (!s.equalsIgnoreCase("")) {
                    getMessagesAfterUpload(s);
                } else if (!arrayList.isEmpty()) {
                    getMessagesAfterUpload(arrayList.get(arrayList.size() - 1).getCreateddate());
                } else {
                    getMessagesAfterUpload("");
                }
            }
        }.execute();
    }

    /**
     * Shows the forward dialog, whose height is 70 percent of the screen on tablets and phones
     * alike; a 1920 px screen gives 1344. Contacts load in the background. Ticking one sets its
     * selected flag, typing filters by name, and the send button forwards to every ticked contact
     * or asks for at least one.
     */
    private void showContacts(String id, String message) {


        int height = 0;
        int width = 0;
        /** Dynamic height & width calculation according to resolution **/
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        Log.e("Height ", "::" + height);
        Log.e("width ", "::" + width);

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View mView = layoutInflaterAndroid.inflate(R.layout.activity_forward_message, null);
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilderUserInput = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setView(mView);
        // The window is sized only after show(), once the dialog window exists.
        alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.show();
        if (Utils.isTablet(this)) {
            int dialogHeight = height * 70 / 100;
            alertDialogAndroid.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, dialogHeight);
        } else {
            int dialogHeight = height * 70 / 100;

            alertDialogAndroid.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, dialogHeight);

        }

        ImageView ivClose = mView.findViewById(R.id.iv_close);
        ImageView ivSend = mView.findViewById(R.id.iv_send);
        RecyclerView lvContacts = mView.findViewById(R.id.lv_contacts);
        TextView tvNoDataFound = mView.findViewById(R.id.tvNoDataFound);
        EditText etSearch = mView.findViewById(R.id.edt_search);
        ArrayList<ContactListModel> modelArrayList = new ArrayList<>();
        // Full contact list for the search box. It shadows the buffer field; the list actually
        // shown is modelArrayList.
        ArrayList<ContactListModel> buffer = new ArrayList<>();
        // A second Room instance on the same "vro_db" file, closed once the contacts are read.
        AppDatabase database = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "vro_db").build();

        lvContacts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        lvContacts.setHasFixedSize(true);
        lvContacts.setNestedScrollingEnabled(false);


        // Selection is set on the shared model object, so it survives filtering, because
        // modelArrayList and buffer hold the same objects.
        forwardMessageAdapter = new ForwardMessageAdapter(getApplicationContext(), modelArrayList, (view, position, contact, selected) -> {

            modelArrayList.get(position).setSelected(selected);
            forwardMessageAdapter.notifyDataSetChanged();
        });
        lvContacts.setAdapter(forwardMessageAdapter);


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogAndroid.dismiss();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty query shows the matches from the full list; clearing the box
                // restores the full list.
                if (!editable.toString().equalsIgnoreCase("")) {

                    List<ContactListModel> filteredModelList = filter(buffer, editable.toString());

                    modelArrayList.clear();
                    modelArrayList.addAll(filteredModelList);
                    forwardMessageAdapter.notifyDataSetChanged();
                } else {
                    if (!modelArrayList.isEmpty()) {
                        modelArrayList.clear();
                    }
                    modelArrayList.addAll(buffer);
                    forwardMessageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });

        ivSend.setOnClickListener(view -> {
            // callForwardMessage receives only the list currently shown, so ticked contacts hidden
            // by the search are not forwarded.
            if (checkData(modelArrayList)) {
                callForwardMessage(modelArrayList, id, message);
            } else {
                Toast.makeText(MessagesActivity.this, "Please select at least one contact.", Toast.LENGTH_SHORT).show();
            }
        });

        // Contacts load on a background executor; the list and views are filled on the main
        // thread. The current chat partner is dropped by fromID.
        Executors.newSingleThreadExecutor().execute(() -> {
            List<ContactListModel> list = database.contactsDao().getAllContacts();
            // Closed right after the read, because this instance serves only the contact query.
            database.close();

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getContactID().toString().equalsIgnoreCase(fromID)) {
                    list.remove(i);
                }
            }

            runOnUiThread(() -> {
                modelArrayList.addAll(list);

                if (modelArrayList.isEmpty()) {
                    tvNoDataFound.setVisibility(View.VISIBLE);
                    lvContacts.setVisibility(View.GONE);
                } else {
                    for (int i = 0; i < modelArrayList.size(); i++) {
                        if (modelArrayList.get(i).getContactID() == modelArrayList.get(0).getLoginID()) {
                            modelArrayList.remove(i);
                        }
                    }
                    tvNoDataFound.setVisibility(View.GONE);
                    lvContacts.setVisibility(View.VISIBLE);
                }
                // buffer is filled only after the removals above, so the search works from the
                // reduced list.
                buffer.addAll(modelArrayList);
                forwardMessageAdapter.notifyDataSetChanged();
            });
        });

    }

    /**
     * Builds the comma-separated IDs of ticked contacts: a comma goes before every ID except at
     * position 0, and a leading comma is stripped. Ticked IDs 7 and 9 at positions 1 and 3 give
     * ",7", then ",7,9", which is sent as "7,9"; with position 0 also ticked as ID 5 the result is
     * "5,7,9" directly. On a "Success" ShareMessage reply, each ticked contact gets a TextMessage
     * signal and the dialog closes.
     */
    private void callForwardMessage(ArrayList<ContactListModel> list, String id, String message) {

        if (ConnectivityDetector.isConnectingToInternet(getApplicationContext())) {
            try {
                StringBuilder contactIds = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelected()) {
                        if (i == 0) {
                            contactIds.append(String.valueOf(list.get(i).getContactID()));
                        } else {
                            contactIds.append(",");
                            contactIds.append(String.valueOf(list.get(i).getContactID()));
                        }
                    }
                }
                String data1 = contactIds.toString();
                String data2 = contactIds.toString().substring(0, contactIds.toString().length() - 1);
                Log.e("Data", "::::" + data1);

                // checkData ran before this call, so at least one ID was appended and charAt(0)
                // exists.
                String firstChar = Character.toString(contactIds.toString().charAt(0));

                String data = "";
                if (firstChar.equalsIgnoreCase(",")) {
                    data = contactIds.toString().substring(1, contactIds.toString().length());
                } else {
                    data = contactIds.toString();
                }


                ForwardMessageRequest forwardMessageRequest = new ForwardMessageRequest();
                forwardMessageRequest.setContactIDS(data);
                forwardMessageRequest.setUniquekey(SessionManager.getUniqueKey(getApplicationContext()));
                // The server is given only the message ID; the text itself goes into the
                // per-contact signals.
                forwardMessageRequest.setMessageID(id);

                new GetRetrofitCallback(MessagesActivity.this, forwardMessageRequest, 1, "ShareMessage", (response, isSuccess, errorMessage) -> {

                    try {
                        if (isSuccess) {

                            JSONObject serverResponse = new JSONObject(response);
                            String status = serverResponse.getString("Message");
                            if (status.equalsIgnoreCase("Success")) {

                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).isSelected()) {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("ContactID", list.get(i).getContactID());
                                        // Here the sender is the stored login ID, and Name is the
                                        // contact row's login name.
                                        jsonObject.put("User", SessionManager.getLoginId(getApplicationContext()));
                                        jsonObject.put("message", message);
                                        jsonObject.put("Name", list.get(i).getLoginName());
                                        jsonObject.put("Contact_FullName", list.get(i).getContactName());
                                        jsonObject.put("ProfilePic", "");
                                        jsonObject.put("type", "0");
                                        mSession.sendSignal("TextMessage", jsonObject.toString());

                                    }
                                }

                                alertDialogAndroid.dismiss();
                                Toast.makeText(MessagesActivity.this, "Successfully sent.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this, "Internet is not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Case-insensitive substring match on contact names that keeps the input order; the query "AB"
     * matches both "Cab desk" and "Abacus".
     */
    private static List<ContactListModel> filter(List<ContactListModel> models, String query) {
        query = query.toLowerCase();

        final List<ContactListModel> filteredModelList = new ArrayList<>();
        for (ContactListModel model : models) {
            final String text = model.getContactName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Returns true at the first ticked contact; an empty list gives false.
     */
    private boolean checkData(ArrayList<ContactListModel> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                return true;
            }
        }
        return false;
    }


    /**
     * super.onBackPressed runs first and finishes the activity, but the steps after it still run
     * in this call. Playback stops, and the application bus gets a TapEvent when updateUI is set.
     * A push launch goes on to ContactListActivity, while other launches set Constants.isFromChat.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
        if (updateUI) {
            ((MyApplication) getApplication()).bus().send(new Events.TapEvent());
        }
        Utils.hideSoftKeyboard(this);
        if (isFrom.equalsIgnoreCase("Push")) {
            startActivity(new Intent(this, ContactListActivity.class));
            finish();
        } else {
            Constants.isFromChat = true;
            finish();
        }


    }

    /**
     * Refetches page 1 from time after a send or upload. When rows come back, the index-0
     * placeholder is removed and the page prepended; for uploads, the user's returned rows get the
     * picked files as local paths. Every path, including failures and empty pages, re-enables the
     * input.
     */
    private void getMessagesAfterUpload(String time) {
        try {

            GetChatRequest getChatRequest = new GetChatRequest();
            getChatRequest.setUniquekey(SessionManager.getUniqueKey(getApplicationContext()));
            getChatRequest.setPagenumber(1);
            Chat chat = new Chat();
            chat.setCreateddate(time);
            chat.setFromID(fromID);
            getChatRequest.setChat(chat);


            new GetRetrofitCallback(MessagesActivity.this, getChatRequest, 3, "GetChatHistory", (response, isSuccess, errorMessage) -> {

                if (isSuccess) {
                    try {
                        JSONObject objResponse = new JSONObject(response);
                        if (objResponse.getString("Message").equalsIgnoreCase("Success")) {

                            JSONArray chatListArray = objResponse.getJSONObject("Response").getJSONArray("ChatList");
                            if (chatListArray.length() != 0) {
                                hideProgress();
                                if (!arrayList.isEmpty()) {
                                    // Runs only when rows came back; an empty page leaves the
                                    // placeholder shown.
                                    arrayList.remove(0);
                                    adapter.notifyDataSetChanged();
                                }

                                buffer = new ArrayList<>();

                                Type typeBlogList = new TypeToken<ArrayList<MessageResponse>>() {
                                }.getType();

                                buffer = new Gson().fromJson(chatListArray.toString(), typeBlogList);

                                if (!isType.equalsIgnoreCase("Text")) {

                                    for (int i = 0; i < buffer.size(); i++) {

                                        // The i-th returned row is paired with the i-th picked
                                        // file. This relies on the response listing the current
                                        // user's new uploads from index 0, in pick order. Own rows
                                        // past the picked files keep no local path.
                                        if (String.valueOf(buffer.get(i).getFromID()).equalsIgnoreCase(loginId) && i < pickedFiles.size()) {
                                            buffer.get(i).setLocalPath(pickedFiles.get(i).getAbsolutePath());
                                            buffer.get(i).setView(true);
                                        }
                                    }
                                }

                                // The same reverse, add, reverse as in getMessages, so the page's
                                // last row ends at index 0.
                                Collections.reverse(arrayList);
                                arrayList.addAll(buffer);
                                Collections.reverse(arrayList);

                                adapter.notifyDataSetChanged();

                                for (int i = 0; i < buffer.size(); i++) {
                                    if (!buffer.get(i).getCreateddate().equalsIgnoreCase("")) {
                                        String myDate = buffer.get(i).getCreateddate().replace("T", " ");
                                        buffer.get(i).setCreateddate(myDate);
                                    }
                                }

                                // The dates were rewritten above, before saveMessages copies
                                // buffer.
                                saveMessages();


                                if (!arrayList.isEmpty()) {

                                    if (linearLayoutManager.findFirstVisibleItemPosition() < 10) {
                                        lvMessages.postDelayed(() -> lvMessages.smoothScrollToPosition(0), 100);
                                    } else {
                                        lvMessages.getLayoutManager().scrollToPosition(0);
                                    }
                                }

                            }
                            enableBottomView();
                            hideProgress();
                        } else {

                            enableBottomView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        enableBottomView();
                    }
                } else {

                    enableBottomView();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            enableBottomView();
        }
    }


    /**
     * Whitespace-only input is not sent, and focus returns to the box. Online, a placeholder row
     * from the user holding the typed text is put at index 0 and the box is cleared before
     * addMessage reads it. Offline, a toast shows and the text stays.
     */
    private void sendMessage() {
        if (TextUtils.isEmpty(chatTextInputEditText.getText().toString().trim())) {
            chatTextInputEditText.requestFocus();
            return;
        }
        if (ConnectivityDetector.isConnectingToInternet(getApplicationContext())) {
            MessageResponse messageResponse = new MessageResponse();
            messageResponse.setFromID(Integer.parseInt(loginId));
            messageResponse.setIsType("Text");
            messageResponse.setAudioUpload(true);
            messageResponse.setMessage(chatTextInputEditText.getText().toString());
            chatTextInputEditText.setText("");
            Collections.reverse(arrayList);
            arrayList.add(messageResponse);
            Collections.reverse(arrayList);
            adapter.notifyDataSetChanged();

            addMessage();
        } else {
            Toast.makeText(this, "Internet is not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles back, call, attach toggle, send and the four pickers. On Marshmallow and later each
     * picker goes through requestPermissions with type "1" to "4" and an empty URL; earlier
     * releases open the same picker directly.
     */
    @OnClick({R.id.audio_img_btn, R.id.iv_call, R.id.video_img_btn, R.id.iv_back, R.id.iv_attach, R.id.iv_send, R.id.gallery_img_btn, R.id.files_img_btn})
    public void onViewClicked(View view) {
        try {
            switch (view.getId()) {
                case R.id.iv_back:
                    onBackPressed();
                    break;
                case R.id.iv_attach:
                    animateRevealView();
                    break;
                case R.id.iv_send:
                    if (!chatTextInputEditText.getText().toString().equalsIgnoreCase("")) {
                        sendMessage();
                        hideRevealView();
                    } else {
                        hideRevealView();
                    }
                    break;
                case R.id.iv_call:
                    // Starts the call screen as "outgoing" to fromID, with the partner's name as
                    // both name and displayName.
                    Intent intent = new Intent(MessagesActivity.this, IncomingCallActivity.class);
                    intent.putExtra("type", "outgoing");
                    intent.putExtra("name", name);
                    intent.putExtra("displayName", name);
                    intent.putExtra("fromId", fromID);
                    intent.putExtra("loginId", loginId);
                    startActivity(intent);
                    break;
                case R.id.gallery_img_btn:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        requestPermissions("", "", 0, "1");
                    } else {
                        hideRevealView();
                        Matisse.from(MessagesActivity.this)
                                .choose(MimeType.ofImage(), true)
                                .countable(true)
                                .capture(false)
                                .showSingleMediaType(true)
                                .captureStrategy(
                                        new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider"))
                                .maxSelectable(4)
                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .thumbnailScale(0.85f)
                                .imageEngine(new GlideEngine())
                                .forResult(REQUEST_CODE_CHOOSE);

                    }

                    break;
                case R.id.audio_img_btn:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions("", "", 0, "2");
                    } else {

                        hideRevealView();

                        Intent intent1 = new Intent();
                        intent1.setType("audio/*");
                        intent1.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent1, 1);
                    }
                    break;
                case R.id.video_img_btn:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions("", "", 0, "3");
                    } else {

                        hideRevealView();
                        Matisse.from(MessagesActivity.this)
                                .choose(MimeType.ofVideo(), true)
                                .countable(true)
                                .capture(false)
                                .showSingleMediaType(true)
                                .captureStrategy(
                                        new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider"))
                                .maxSelectable(4)
                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .thumbnailScale(0.85f)
                                .imageEngine(new GlideEngine())
                                .forResult(RC_SETTINGS_SCREEN_PERM);
                    }
                    break;
                case R.id.files_img_btn:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        requestPermissions("", "", 0, "4");
                    } else {
                        hideRevealView();

                        Intent i = new Intent(MessagesActivity.this, NormalFilePickActivity.class);
                        i.putExtra("MaxNumber", 9);

                        i.putExtra("Suffix", new String[]{"xlsx", "xls", "doc", "docx", "ppt", "pptx", "pdf"});
                        startActivityForResult(i, 1024);
                    }
                    break;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * nextInt(8999) gives 0 to 8998, so the results run from 1000 to 9998.
     */
    public int generateRandom() {
        Random random = new Random();
        return random.nextInt(8999) + 1000;
    }

    /**
     * Each accepted result clears the previous picks and fills pickedFiles. It then prepends a
     * placeholder row of type "image" whatever was picked, scrolls to it, locks the input and
     * starts uploadImages; isType tells the upload the real kind. Codes: 1024 documents, 101
     * images, 123 videos, 1 audio, 2 a single file URI. Only the image branch checks the
     * connection first. A non-numeric loginId ends in the NumberFormatException catch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // 1024 stands in its own if. No code in the else-if chain below equals it, so at most
            // one branch runs per result.
            if (requestCode == 1024 && resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<NormalFile> picked = data.getParcelableArrayListExtra("ResultPickFILE");
                Uri uri = null;

                isType = "file";

                if (!pickedFiles.isEmpty()) {
                    pickedFiles.clear();
                }
                if (!uris.isEmpty()) {
                    uris.clear();
                }

                for (int i = 0; i < picked.size(); i++) {
                    uri = Uri.parse(picked.get(i).getMimeType());
                    uris.add(uri);
                    pickedFiles.add(new File(picked.get(i).getPath()));
                }
                if (!pickedFiles.isEmpty()) {
                    isType = "file";

                    MessageResponse messageResponse = new MessageResponse();
                    messageResponse.setFromID(Integer.parseInt(loginId));
                    messageResponse.setIsType("image");
                    messageResponse.setImageUpload(true);
                    messageResponse.setLocalPath("");
                    Collections.reverse(arrayList);
                    arrayList.add(messageResponse);
                    Collections.reverse(arrayList);

                    adapter.notifyDataSetChanged();
                    lvMessages.getLayoutManager().scrollToPosition(0);
                    disableBottomView();
                    uploadImages();
                }
            }

            if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {

                if (!pickedFiles.isEmpty()) {
                    pickedFiles.clear();
                }
                if (!uris.isEmpty()) {
                    uris.clear();
                }
                // Matisse returns both content URIs and file paths; the paths become the File
                // objects that are uploaded.
                uris.addAll(Matisse.obtainResult(data));

                for (int i = 0; i < Matisse.obtainPathResult(data).size(); i++) {
                    pickedFiles.add(new File(Matisse.obtainPathResult(data).get(i)));
                    Applog.e("Selected", "::" + Matisse.obtainPathResult(data).get(i));
                }

                if (!pickedFiles.isEmpty()) {

                    if (ConnectivityDetector.isConnectingToInternet(getApplicationContext())) {
                        isType = "image";

                        MessageResponse messageResponse = new MessageResponse();
                        messageResponse.setFromID(Integer.parseInt(loginId));
                        messageResponse.setIsType("image");
                        messageResponse.setImageUpload(true);
                        messageResponse.setLocalPath("");
                        Collections.reverse(arrayList);
                        arrayList.add(messageResponse);
                        Collections.reverse(arrayList);
                        adapter.notifyDataSetChanged();
                        lvMessages.getLayoutManager().scrollToPosition(0);
                        disableBottomView();
                        uploadImages();
                    } else {
                        Toast.makeText(getApplicationContext(), "Internet is not available", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == RC_SETTINGS_SCREEN_PERM && resultCode == RESULT_OK) {
                if (!pickedFiles.isEmpty()) {
                    pickedFiles.clear();
                }
                if (!uris.isEmpty()) {
                    uris.clear();
                }
                uris.addAll(Matisse.obtainResult(data));

                for (int i = 0; i < Matisse.obtainPathResult(data).size(); i++) {
                    pickedFiles.add(new File(Matisse.obtainPathResult(data).get(i)));
                    Applog.e("Selected", "::" + Matisse.obtainPathResult(data).get(i));

                }

                if (!pickedFiles.isEmpty()) {
                    isType = "video";

                    MessageResponse messageResponse = new MessageResponse();
                    messageResponse.setFromID(Integer.parseInt(loginId));
                    messageResponse.setIsType("image");
                    messageResponse.setImageUpload(true);
                    messageResponse.setLocalPath("");
                    Collections.reverse(arrayList);
                    arrayList.add(messageResponse);
                    Collections.reverse(arrayList);
                    adapter.notifyDataSetChanged();
                    lvMessages.getLayoutManager().scrollToPosition(0);
                    disableBottomView();
                    uploadImages();
                }
            } else if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    // Utils.getPathForAudio resolves the returned URI to a path string, which is
                    // wrapped in a File.
                    String path = Utils.getPathForAudio(MessagesActivity.this, data.getData());
                    Uri uri = Uri.fromFile(new File(path));
                    if (!pickedFiles.isEmpty()) {
                        pickedFiles.clear();
                    }
                    if (!uris.isEmpty()) {
                        uris.clear();
                    }
                    uris.add(uri);
                    pickedFiles.add(new File(path));

                    if (!pickedFiles.isEmpty()) {
                        isType = "audio";

                        MessageResponse messageResponse = new MessageResponse();
                        messageResponse.setFromID(Integer.parseInt(loginId));
                        messageResponse.setIsType("image");
                        messageResponse.setImageUpload(true);
                        messageResponse.setLocalPath("");
                        Collections.reverse(arrayList);
                        arrayList.add(messageResponse);
                        Collections.reverse(arrayList);
                        adapter.notifyDataSetChanged();


                        lvMessages.getLayoutManager().scrollToPosition(0);
                        disableBottomView();
                        uploadImages();
                    }
                }
            } else if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    isType = "file";

                    Applog.e("file", "::" + uri.toString());
                    if (!pickedFiles.isEmpty()) {
                        pickedFiles.clear();
                    }
                    if (!uris.isEmpty()) {
                        uris.clear();
                    }
                    uris.add(uri);
                    // Here the URI's string form is used as the file path.
                    pickedFiles.add(new File(uri.toString()));

                    if (!pickedFiles.isEmpty()) {
                        isType = "file";

                        MessageResponse messageResponse = new MessageResponse();
                        messageResponse.setFromID(Integer.parseInt(loginId));
                        messageResponse.setIsType("image");
                        messageResponse.setImageUpload(true);
                        messageResponse.setLocalPath("");
                        Collections.reverse(arrayList);
                        arrayList.add(messageResponse);
                        Collections.reverse(arrayList);
                        adapter.notifyDataSetChanged();
                        lvMessages.getLayoutManager().scrollToPosition(0);
                        disableBottomView();
                        uploadImages();
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * Notification channel ID for incoming calls; on Oreo and later the channel is created with
     * high importance before posting.
     */
    static final String CHANNEL_ID = "channel_01";
    /**
     * Keep their last values between calls; they change only when the signal's FullName is
     * non-empty.
     */
    String title = "";
    String desc = "";
    String type = "";

    /**
     * Raises an incoming call from a CallMobileRequest signal. It posts a notification that opens
     * IncomingCallActivity with the signal's session, token, FullName and UserID, vibrates and
     * starts MusicService. It then opens the same screen directly and finishes this activity. A
     * missing JSON key throws JSONException into the catch, and nothing after that key runs.
     */
    private void showNotification(JSONObject jsonObject) {
        try {

            int notyId = generateRandom();
            Intent intent = new Intent(this, IncomingCallActivity.class);
            intent.putExtra("OpenTokSession", jsonObject.getString("OpenTokSession"));
            intent.putExtra("token", jsonObject.getString("token"));
            intent.putExtra("type", "Incoming");
            intent.putExtra("name", jsonObject.getString("FullName"));
            intent.putExtra("fromId", jsonObject.getString("UserID"));
            intent.putExtra("loginId", SessionManager.getLoginId(this));

            // CLEAR_TOP removes any activities above an existing IncomingCallActivity in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(ContactListActivity.class);
            stackBuilder.addNextIntent(intent);

            if (!jsonObject.getString("FullName").equalsIgnoreCase("")) {
                title = jsonObject.getString("FullName");
                desc = "Incoming Call";
            }

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(title);
            inboxStyle.addLine(desc);


            // One-shot: the pending intent can be used once, and because auto-cancel is off the
            // notification stays after a tap.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setColor(Color.RED)
                    .setContentTitle(title)
                    .setContentText(desc)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent);

            notificationBuilder.setStyle(inboxStyle);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = getString(R.string.app_name);// The user-visible name of the channel.
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }

                notificationBuilder.setChannelId(CHANNEL_ID); // Channel ID
            }
            // Constants.notiId records the ID of the posted notification, a random value from 1000
            // to 9998.
            Constants.notiId = 0;
            Constants.notiId = notyId;
            notificationManager.notify(notyId, notificationBuilder.build());
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Pattern: wait 0 ms, vibrate 100 ms, pause 1500 ms; -1 plays it once without
            // repeating.
            long[] pattern = {0, 100, 1500};
            v.vibrate(pattern, -1);
            startService(new Intent(this, MusicService.class));


            Intent intent1 = new Intent(this, IncomingCallActivity.class);
            intent1.putExtra("OpenTokSession", jsonObject.getString("OpenTokSession"));
            intent1.putExtra("token", jsonObject.getString("token"));
            intent1.putExtra("type", "Incoming");
            intent1.putExtra("name", jsonObject.getString("FullName"));
            intent1.putExtra("fromId", jsonObject.getString("UserID"));
            intent1.putExtra("loginId", SessionManager.getLoginId(getApplicationContext()));
            startActivity(intent1);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An {@link RecyclerView.OnScrollListener} for RecyclerView to achieve endless scrolling.
     */
    public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
        // The minimum amount of items to have below your current scroll position
        // before loading more.
        private int visibleThreshold = 5;
        // The current offset index of data you have loaded
        private int currentPage = 0;
        // The total number of items in the dataset after the last load
        private int previousTotalItemCount = 0;
        // True if we are still waiting for the last set of data to load.
        private boolean loading = true;
        // Sets the starting page index
        private int startingPageIndex = 0;

        /**
         * Signed scroll distance, in pixels, that flips controlsVisible: more than 20 in one
         * direction.
         */
        private static final int HIDE_THRESHOLD = 20;
        /**
         * Any of the three supported layout managers; onScrolled checks the type to find the last
         * visible position.
         */
        RecyclerView.LayoutManager mLayoutManager;
        /**
         * Set by a user drag and cleared when a page is requested, so programmatic scrolls such as
         * scrollToPosition(0) never start a load.
         */
        private boolean userScrolled;

        /**
         * Grids scale the threshold by span count, so 3 spans make it 15 items.
         */
        public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
            this.mLayoutManager = layoutManager;
            visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
        }

        public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
            this.mLayoutManager = layoutManager;
        }

        public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
            this.mLayoutManager = layoutManager;
            visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
        }


        /**
         * Returns the largest position in the array; an empty array gives 0.
         */
        public int getLastVisibleItem(int[] lastVisibleItemPositions) {
            int maxSize = 0;
            for (int i = 0; i < lastVisibleItemPositions.length; i++) {
                if (i == 0) {
                    maxSize = lastVisibleItemPositions[i];
                } else if (lastVisibleItemPositions[i] > maxSize) {
                    maxSize = lastVisibleItemPositions[i];
                }
            }
            return maxSize;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                userScrolled = true;
            }

        }

        private int scrolledDistance = 0;

        private boolean controlsVisible = true;

        /**
         * With this screen's reversed layout, the highest visible position is the oldest row at
         * the top, so loads start when scrolling up toward old messages. For 40 items with
         * position 36 visible, 36 + 5 = 41 exceeds 40, and a page is requested if a drag happened
         * and no load is pending.
         */
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {

            int totalItemCount = mLayoutManager.getItemCount();

            int lastVisibleItemPosition = 0;
            if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
                // get maximum element within the list
                lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
            } else if (mLayoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
            } else if (mLayoutManager instanceof LinearLayoutManager) {
                lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
            }

            // If the total item count shrank, assume the
            // list is invalidated and should be reset back to initial state
            if (totalItemCount < previousTotalItemCount) {
                this.currentPage = this.startingPageIndex;
                this.previousTotalItemCount = totalItemCount;
                if (totalItemCount == 0) {
                    Applog.e("Endless", totalItemCount + "");
                    this.loading = true;
                }
            }
            // If it is still loading, we check to see if the dataset count has
            // changed, if so we conclude it has finished loading and update the total item count.
            if (loading && (totalItemCount > previousTotalItemCount)) {
                // loading starts true with a previous count of 0, so the first scroll over a
                // filled list clears it; after a request it is cleared again only when the item
                // count grows.
                loading = false;
                Applog.e("loading", totalItemCount + "");
                previousTotalItemCount = totalItemCount;
            }

            // If it isn't currently loading, we check to see if we have breached
            // the visibleThreshold and need to reload more data.
            // If we do need to reload some more data, we execute onLoadMore to fetch the data.
            // threshold should reflect how many total columns there are too
            if (userScrolled && !loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
                currentPage++;
                userScrolled = false;
                // Ends any fling on the chat list before the page request goes out.
                lvMessages.stopScroll();
                onLoadMore(currentPage, totalItemCount, view);
                loading = true;
            }

            // scrolledDistance sums dy only in the direction that would flip the state; crossing
            // 20 px flips it and resets the sum.
            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                controlsVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                controlsVisible = true;
                scrolledDistance = 0;
            }

            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                scrolledDistance += dy;
            }
        }


        // Call this method whenever performing new searches
        public void resetState() {
            // Puts the page count and loading state back to the start; the next growth in item
            // count clears loading again.
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = 0;
            this.loading = true;
        }

        // Defines the process for actually loading more data based on page
        public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
    }

    /**
     * clear disposes the event-bus subscription, so handleSignal stops being called for this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null)
            disposables.clear();
    }
}
