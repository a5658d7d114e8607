/*
 * Shows the user's contacts in a RecyclerView, loading them from the server through
 * GetRetrofitCallback ("getContacts") when online, or from the Room "vro_db" database when not,
 * and keeping their online and in-call state current from OpenTok signals. Two lists share the
 * same contact objects: buffer holds everything from the last load, and modelArrayList is the
 * filtered, favourites-first view the adapter draws. Signals reach getSignal through the
 * application event bus subscribed in onCreateView, and the caller's Session is passed into
 * resume, pause, destroy and connect to send Checkstatus, OfflineUser and InCall signals. Row taps
 * are routed by a type string in init to favourite toggling, announcement and invitation dialogs,
 * call setup, a read-only profile dialog, or the chat screen. onAttach must run before
 * onCreateView, since the bus handler and row callbacks use the activity field it sets.
 */
package com.obdelio.Fragments.tablet;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdelio.Activity.IncomingCallActivity;
import com.obdelio.Activity.tablet.ContactListActivity;
import com.obdelio.Activity.tablet.DashboardActivity;
import com.obdelio.Activity.tablet.MessagesActivity;
import com.obdelio.Adapters.ContactsAdapter;
import com.obdelio.Adapters.SendThankAdapter;
import com.obdelio.AppUtils.Applog;
import com.obdelio.AppUtils.ConnectivityDetector;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.MusicService;
import com.obdelio.AppUtils.RoundedImageView;
import com.obdelio.AppUtils.ServiceCallback;
import com.obdelio.AppUtils.ServiceTools;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.AppUtils.SpringAnimationType;
import com.obdelio.AppUtils.SpringyAnimator;
import com.obdelio.AppUtils.Utils;
import com.obdelio.AppUtils.events.SignalReceived;
import com.obdelio.Database.AppDatabase;
import com.obdelio.Model.Events;
import com.obdelio.Model.request.ContactListRequest;
import com.obdelio.Model.request.FavouriteRequest;
import com.obdelio.Model.request.SendMessageRequest;
import com.obdelio.Model.request.ThankYouMessageRequesr;
import com.obdelio.Model.request.ThankYouResponse;
import com.obdelio.Model.response.ContactListModel;
import com.obdelio.MyApplication;
import com.obdelio.R;
import com.obdelio.Service.GetRetrofitCallback;
import com.obdelio.Service.OnUpdateRetrofitListener;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.takusemba.spotlight.SimpleTarget;
import com.takusemba.spotlight.Spotlight;
import com.varunest.sparkbutton.SparkButton;

import io.codetail.widget.RevealFrameLayout;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OpenTok listener callbacks below have empty bodies; session signals are handled by
 * getSignal, which the bus subscription in onCreateView calls with each SignalReceived event's
 * session, type, data and connection.
 */
public class ContactListFragment extends Fragment implements Session.SessionListener, Session.ReconnectionListener, Session.SignalListener {

    @BindView(R.id.card_search)
    CardView cardSearch;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.lvSearch)
    RecyclerView lvSearch;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.cvConnect)
    CardView cvConnect;
    @BindView(R.id.tvConnect)
    TextView tvConnect;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.imgvw_menu)
    ImageView imgvwMenu;
    @BindView(R.id.iv_bottom_search)
    ImageView ivBottomSearch;
    @BindView(R.id.edit_text_search)
    EditText editTextSearch;
    @BindView(R.id.tvNoDataFound)
    TextView tvNoDataFound;
    /**
     * unbinder comes from the first ButterKnife binding in onCreateView and is released in
     * onDestroyView; unbinder1 holds the second binding of the same view, made after the try
     * block.
     */
    Unbinder unbinder, unbinder1;
    /**
     * Opened in onCreateView; fetchContact, sendThank and sendInvite also build their own
     * instances under the same "vro_db" name. Queries go through AsyncTask or a single-thread
     * executor, since Room rejects main-thread queries by default.
     */
    private AppDatabase db;
    @BindView(R.id.ivUser)
    RoundedImageView ivUser;
    @BindView(R.id.tv_user)
    TextView tvUser;
    @BindView(R.id.reve)
    RevealFrameLayout reve;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.iv_send)
    ImageView ivSend;
    @BindView(R.id.iv_attach)
    ImageView ivAttach;
    @BindView(R.id.iv_invite)
    ImageView ivInvite;
    @BindView(R.id.iv_thankyou)
    ImageView ivThankyou;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    @BindView(R.id.iv_Close)
    ImageView ivClose;
    @BindView(R.id.spark_button)
    SparkButton sparkButton;
    @BindView(R.id.txt_empty_view)
    TextView txtEmptyView;
    @BindView(R.id.attach_badge)
    TextView attachBadge;
    @BindView(R.id.msg_badge)
    TextView msgBadge;
    /**
     * The list the adapter renders, passed to ContactsAdapter by reference, so every change here
     * must be followed by a notify call. Row positions handed to the adapter callback, and the pos
     * arguments of the dialog methods, are indices into this list.
     */
    ArrayList<ContactListModel> modelArrayList = new ArrayList<>();
    /**
     * The unfiltered contacts from the last server or Room load. It holds the same objects as
     * modelArrayList, so flag changes such as favourite or online show in both, while each list
     * keeps its own order.
     */
    ArrayList<ContactListModel> buffer = new ArrayList<>();
    /**
     * isRefresh marks a fetch started by pull-to-refresh: fetchContact then leaves the progress
     * bar hidden and stops the swipe spinner when the request ends.
     */
    boolean isRefresh = false, isFirst = false;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set by connectAnimate and never cleared in this class, so only the first ServiceStarted
     * event slides the connect card in; later ones are ignored by the bus handler.
     */
    private boolean isConnect = false;
    /**
     * Notification channel id used by showNotification on API 26 and above.
     */
    static final String CHANNEL_ID = "channel_01";
    View v;
    /**
     * Set in onAttach by casting the context, so attaching to any other host throws
     * ClassCastException. Toasts in the bus handler and the call-row callback use it.
     */
    ContactListActivity activity;
    /**
     * True between pause and resume. While it is set, an incoming Checkstatus is not answered with
     * Returnstatus, so other users do not learn this user is online, though the sender is still
     * marked online here.
     */
    private boolean isPause = false;
    /**
     * Index into the Room result list of the selected contact found in updateUIForCount; the
     * background insert in that method reads users.get(pos).
     */
    int pos = 0;
    /**
     * Sent to MessagesActivity as the "updateUI" extra: true when the opened contact had unread
     * text or file messages, false when both counts were "0".
     */
    boolean isUpdate = false;
    /**
     * Static handle to the live fragment, set in onCreateView and cleared in onDestroy, so it is
     * null before the view exists and after destruction.
     */
    public static ContactListFragment instance;
    /**
     * Shared by the announcement and invitation dialogs; whichever dialog opened last owns it, and
     * its selection callback notifies it after changing the edit flags.
     */
    SendThankAdapter templateAdapter;
    /**
     * Templates for the announcement dialog, cleared each time sendThank opens and refilled from
     * the "MessageList" response.
     */
    ArrayList<ThankYouResponse> thankYouResponses = new ArrayList<>();
    /**
     * Templates for the invitation dialog, cleared each time sendInvite opens and refilled from
     * the "InviteList" response.
     */
    ArrayList<ThankYouResponse> inviteResponse = new ArrayList<>();

    public ContactListFragment() {
    }

    /**
     * Inflates and binds the layout, opens the database, wires pull-to-refresh and the event-bus
     * subscription, hides the connect card and calls init, which starts the first load. All setup
     * runs inside one try block, so an exception logs its stack trace and the method still returns
     * the view, partly set up.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.activity_contact_list, container, false);
            unbinder = ButterKnife.bind(this, v);
            db = Room.databaseBuilder(getActivity(), AppDatabase.class, "vro_db").build();

            // A pull-to-refresh reloads the list, an empty one too.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                isRefresh = true;
                fetchContact();

            });

            // Set before the bus subscription and init, so code reaching the fragment through
            // instance sees it as soon as loading starts.
            instance = this;
            // Subscribes to the application bus. Events are delivered on the main thread, so the
            // handlers may touch views and the adapter, and the Handler created in getSignal
            // attaches to the main looper. The disposable is kept so onDestroy can stop delivery.
            disposables.add(((MyApplication) getActivity().getApplication()).bus().toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                if (o instanceof Events.TapEvent) {
                    // A TapEvent makes updateUIForCount reload Room and clear the counts of the
                    // contact marked selected when its chat was opened.
                    updateUIForCount();
                } else if (o instanceof Events.CallEnded) {
                    Toast.makeText(activity, "Call Ended.", Toast.LENGTH_SHORT).show();
                } else if (o instanceof Events.ServiceStarted) {
                    // The cvConnect null check covers events that arrive after onDestroyView has
                    // unbound the views; isConnect keeps the slide-in to one run.
                    if (cvConnect != null && !isConnect) {
                        connectAnimate();
                    }
                } else if (o instanceof Events.SessionConencted) {
                    hideConnectAnimate();
                } else if (o instanceof SignalReceived) {
                    SignalReceived signal = (SignalReceived) o;
                    getSignal(signal.session, signal.type, signal.data, signal.connection);
                }
            }));
            // The connect card starts hidden and appears only when connectAnimate slides it up
            // after a ServiceStarted event.
            cvConnect.setVisibility(View.GONE);
            init();

            activity.setSearchText(s -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Binds the same view again after the try block, so the annotated fields are set even when
        // an exception was thrown after the first bind.
        unbinder1 = ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Keeps the models whose field selected by the stored search type contains query: speciality
     * for "Speciality", country for "Country", contact name otherwise, compared
     * case-insensitively. The field is lowercased but query is not, so callers must pass it in
     * lowercase, as updateSearchData does. Null or empty fields never match. Example: type
     * "Speciality", query "card", speciality "Cardiology" becomes "cardiology", which contains
     * "card", so it is kept; an empty query matches every non-empty field.
     */
    private List<ContactListModel> filter(List<ContactListModel> models, String query) {
        final List<ContactListModel> filteredModeList = new ArrayList<>();
        for (ContactListModel model : models) {
            final String text = model.getContactName() == null ? "" : model.getContactName().toLowerCase();
            // The search type is read from SessionManager for every model, so a change made while
            // filtering is seen by the remaining items.
            if (SessionManager.getSearchType(getActivity()).equalsIgnoreCase("Speciality")) {
                if (model.getSpeciality() != null && !model.getSpeciality().equalsIgnoreCase("") && model.getSpeciality().toLowerCase().contains(query)) {
                    filteredModeList.add(model);
                }
            } else if (SessionManager.getSearchType(getActivity()).equalsIgnoreCase("Country")) {
                if (model.getCountry() != null && !model.getCountry().equalsIgnoreCase("") && model.getCountry().toLowerCase().contains(query)) {
                    filteredModeList.add(model);
                }
            } else {
                if (model.getContactName() != null && !model.getContactName().equalsIgnoreCase("") && model.getContactName().toLowerCase().contains(query)) {
                    filteredModeList.add(model);
                }
            }
        }
        return filteredModeList;
    }

    /**
     * Refills modelArrayList from buffer: the filter result for non-empty text, the whole buffer
     * for empty text. With sortType 1 it then regroups favourites first, keeping the relative
     * order inside each group. Example: [A, B*, C, D*] with * marking favourites becomes [B*, D*,
     * A, C]. Any other sortType leaves buffer order. A null text throws NullPointerException.
     */
    public void updateSearchData(String text, int sortType) {
        if (!text.toString().equalsIgnoreCase("")) {
            final List<ContactListModel> filteredModelList = filter(buffer, text.toString().toLowerCase());
            modelArrayList.clear();
            modelArrayList.addAll(filteredModelList);
            adapter.notifyDataSetChanged();
        } else {
            if (!modelArrayList.isEmpty())
                modelArrayList.clear();
            modelArrayList.addAll(buffer);
            adapter.notifyDataSetChanged();
        }

        // The two passes read modelArrayList before it is cleared, so favlist ends up holding
        // every item exactly once.
        if (sortType == 1) {
            ArrayList<ContactListModel> favlist = new ArrayList<>();
            for (int i = 0; i < modelArrayList.size(); i++) {
                if (modelArrayList.get(i).getFavorite()) {
                    favlist.add(modelArrayList.get(i));
                }
            }
            for (int i = 0; i < modelArrayList.size(); i++) {
                if (!modelArrayList.get(i).getFavorite()) {
                    favlist.add(modelArrayList.get(i));
                }
            }
            modelArrayList.clear();
            modelArrayList.addAll(favlist);
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Must run before onCreateView, because the bus handler and the row callbacks use
        // activity.
        activity = (ContactListActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * With a non-null session, clears the pause flag and broadcasts Checkstatus carrying the
     * stored login id. Receivers that are not paused answer with Returnstatus carrying their own
     * id, and getSignal marks the matching contact online. A null session leaves isPause
     * unchanged.
     */
    public void resume(Session session) {
        if (session != null) {
            isPause = false;


            session.sendSignal("Checkstatus",
                    SessionManager.getLoginId(getActivity()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * With a non-null session, sets isPause so Checkstatus stops being answered, then broadcasts
     * OfflineUser so receivers mark this user offline. The session itself stays connected.
     */
    public void pause(Session session) {
        if (session != null) {
            isPause = true;
            offlineUser(session);
        }
    }

    /**
     * Clearing the disposables stops bus events from reaching a destroyed fragment, and clearing
     * instance stops other code from reaching it through the static field.
     */
    @Override
    public void onDestroy() {
        Applog.e("onDestroy", ":::");
        disposables.clear();
        instance = null;
        super.onDestroy();
    }


    /**
     * Sends OfflineUser before disconnect; the signal has to leave while the session is still
     * connected, so reversing the two calls would leave other users showing this user online.
     */
    public void destroy(Session session) {
        if (session != null) {
            session.sendSignal("OfflineUser", SessionManager.getLoginId(getActivity()));
            session.disconnect();
        }
    }

    /**
     * Same signal as pause sends, but without setting isPause, so Checkstatus requests are still
     * answered.
     */
    public void offlineUser(Session session) {
        if (session != null) {
            session.sendSignal("OfflineUser", SessionManager.getLoginId(getActivity()));
        }
    }

    /**
     * Disconnects without an OfflineUser signal; receivers keep showing this user online until
     * another signal changes it.
     */
    public void pauseSession(Session session) {
        if (session != null) {
            Applog.e("Contact", ":: Pause ");
            session.disconnect();
        }
    }

    /**
     * Springs the connect card's Y translation from the full screen height in pixels to 0 after a
     * 100 ms delay, so it slides up from below the screen into its laid-out place, and records
     * that it has run in isConnect.
     */
    public void connectAnimate() {
        if (cvConnect != null) {
            isConnect = true;
            SpringyAnimator springyAnimator = new SpringyAnimator(SpringAnimationType.TRANSLATEY, 40d, 10d,
                    getResources().getDisplayMetrics().heightPixels, 0f);
            springyAnimator.setDelay(100);
            springyAnimator.startSpring(cvConnect);
        }
    }

    /**
     * Runs the spring the other way, from 0 to the screen height, moving the card below the
     * screen. isConnect stays true, so a later ServiceStarted event does not bring the card back.
     */
    public void hideConnectAnimate() {
        if (cvConnect != null) {
            SpringyAnimator hide = new SpringyAnimator(SpringAnimationType.TRANSLATEY, 40d, 10d,
                    0f, getResources().getDisplayMetrics().heightPixels);
            hide.setDelay(100);
            hide.startSpring(cvConnect);
        }
    }


    /**
     * Finds the first displayed contact whose id equals contactId and adds one to its unread text
     * count for types "Text", "4" and "5", or to its unread file count for any other type. Counts
     * are kept as strings, so "3" is parsed and stored back as "4"; a non-numeric count throws
     * NumberFormatException. A vibration pattern runs after each update. When no contact matches,
     * nothing changes and nothing vibrates.
     */
    public void updateCountFromPush(int contactId, String messageType) {
        for (int i = 0; i < modelArrayList.size(); i++) {
            if (modelArrayList.get(i).getContactID().equals(contactId)) {
                if (messageType.equalsIgnoreCase("Text") || messageType.equalsIgnoreCase("4") || messageType.equalsIgnoreCase("5")) {
                    int unreadCount = Integer.parseInt(modelArrayList.get(i).getContactUnread()) + 1;
                    modelArrayList.get(i).setContactUnread(String.valueOf(unreadCount));
                    adapter.notifyDataSetChanged();
                    getActivity().runOnUiThread(() -> {
                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        // The pattern means no initial delay, vibrate 100 ms, then 1500 ms off;
                        // the repeat index -1 plays it once.
                        vibrator.vibrate(new long[]{0, 100, 1500}, -1);
                    });
                } else {
                    int unreadCount = Integer.parseInt(modelArrayList.get(i).getContactFileUnread()) + 1;
                    modelArrayList.get(i).setContactFileUnread(String.valueOf(unreadCount));
                    adapter.notifyDataSetChanged();
                    getActivity().runOnUiThread(() -> {
                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(new long[]{0, 100, 1500}, -1);
                    });
                }
                // Stops at the first match, so a duplicated contact id only updates the first row.
                break;
            }
        }
    }


    /**
     * Reads all contacts from Room on a background thread. For each stored row flagged selected,
     * which the chat-opening branch of the row callback sets, it zeroes both unread counts, clears
     * the flag, replaces the first displayed item still marked selected with that row, and writes
     * the row back on another thread. An empty table or a missing adapter leaves the list
     * unchanged.
     */
    public void updateUIForCount() {
        new AsyncTask<Void, Void, List<ContactListModel>>() {
            @Override
            protected List<ContactListModel> doInBackground(Void... params) {
                return db.contactsDao().getAllContacts();
            }

            @Override
            protected void onPostExecute(List<ContactListModel> users) {
                // The adapter check covers a TapEvent that arrives before init has created it.
                if (adapter != null && !users.isEmpty()) {
                    pos = 0;
                    for (int i = 0; i < users.size(); i++) {
                        if (users.get(i).isSelected()) {
                            pos = i;
                            users.get(i).setContactUnread("0");
                            users.get(i).setContactFileUnread("0");
                            users.get(i).setSelected(false);
                            for (int j = 0; j < modelArrayList.size(); j++) {
                                if (modelArrayList.get(j).isSelected()) {
                                    // The displayed object is swapped for the Room object rather
                                    // than edited, so buffer still holds the old object for that
                                    // contact until the next full load.
                                    modelArrayList.set(j, users.get(i));
                                    adapter.notifyDataSetChanged();
                                    Executors.newSingleThreadExecutor().execute(() -> {
                                        db.contactsDao().insertSingleData(users.get(pos));
                                    });
                                    // Only the first displayed selected item is replaced for each
                                    // selected Room row.
                                    break;
                                }
                            }
                        }

                    }
                }
            }
        }.execute();

    }


    /**
     * After unbinding, ButterKnife sets the bound view fields to null, which is why connectAnimate
     * and the bus handler check cvConnect before using it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Builds six spotlight targets on the bottom action icons (message, send, attach, invite,
     * thank-you, call) and shows them one after another over the overlay colour with 500 ms
     * animations. A touch outside closes the tour; when it ends, SessionManager records that the
     * showcase has been seen.
     */
    private void showCaseViews() {
        SimpleTarget target = new SimpleTarget.Builder(getActivity())
                .setPoint(v.findViewById(R.id.iv_message))
                .setRadius(40f)
                .setTitle("Incoming message")
                .build();
        SimpleTarget target_send = new SimpleTarget.Builder(getActivity())
                .setPoint(v.findViewById(R.id.iv_send))
                .setRadius(40f)
                .setTitle("Send a message")
                .build();
        SimpleTarget target_attach = new SimpleTarget.Builder(getActivity())
                .setPoint(v.findViewById(R.id.iv_attach))
                .setRadius(40f)
                .setTitle("Send a file")
                .build();
        SimpleTarget target_invite = new SimpleTarget.Builder(getActivity())
                .setPoint(v.findViewById(R.id.iv_invite))
                .setRadius(40f)
                .setTitle("Invite for Meeting")
                .build();
        SimpleTarget target_thankyou = new SimpleTarget.Builder(getActivity())
                .setPoint(v.findViewById(R.id.iv_thankyou))
                .setRadius(40f)
                .setTitle("Message after Meeting")
                .build();
        SimpleTarget target_call = new SimpleTarget.Builder(getActivity())
                .setPoint(v.findViewById(R.id.iv_phone))
                .setRadius(40f)
                .setTitle("Start Meeting")
                .build();
        Spotlight.with(getActivity())
                .setOverlayColor(ContextCompat.getColor(getActivity(), R.color.trans))
                .setDuration(500L)
                .setAnimation(new DecelerateInterpolator(2f))
                .setTargets(target, target_send, target_attach, target_invite, target_thankyou, target_call)
                .setClosedOnTouchedOutside(true)
                .setOnSpotlightStartedListener(() -> {
                })
                .setOnSpotlightEndedListener(() -> {
                    SessionManager.setShowcase(getActivity(), true);
                }).start();
    }

    /**
     * Created in init around modelArrayList. Code that can run before init, such as the bus
     * handler's updateUIForCount, has to check it for null.
     */
    ContactsAdapter adapter;

    /**
     * Sets up the vertical list, creates the adapter with a callback that dispatches on the tapped
     * element's type string, then loads contacts from the server when online or from Room
     * otherwise.
     */
    private void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lvSearch.setLayoutManager(linearLayoutManager);
        lvSearch.setHasFixedSize(true);
        // Types handled: "favourite", "thankyou", "invite", "call" and "profile", compared
        // case-insensitively; any other type opens the chat with that contact. pos is the row's
        // index in modelArrayList and data is the row's contact.
        adapter = new ContactsAdapter(getActivity(), modelArrayList, (view, pos, data, type) -> {
            if (type.equalsIgnoreCase("favourite")) {
                addFavourite(String.valueOf(data.getContactID()), pos, data);
            } else if (type.equalsIgnoreCase("thankyou")) {
                sendThank(String.valueOf(data.getContactID()), pos);
            } else if (type.equalsIgnoreCase("invite")) {
                sendInvite(String.valueOf(data.getContactID()), pos);
            } else if (type.equalsIgnoreCase("call")) {
                // Online is checked first, so an online contact gets the call dialog even when
                // flagged in a call. Only offline contacts are told apart by the in-call flag:
                // busy or offline message.
                if (data.isOnline()) {
                    showDialogCallType(pos);
                } else if (data.getInCall()) {
                    Toast.makeText(activity, "User is busy at the moment.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "You can't place a call when user is offline.", Toast.LENGTH_SHORT).show();
                }
            } else if (type.equalsIgnoreCase("profile")) {
                openProfile(data);
            } else {
                // A contact with unread text or files is flagged selected in memory and in Room,
                // so the next TapEvent makes updateUIForCount zero its counts; all notifications
                // are cancelled in both cases before the chat opens.
                if (data.getContactUnread().equalsIgnoreCase("0") && data.getContactFileUnread().equalsIgnoreCase("0")) {
                    isUpdate = false;
                } else {
                    data.setSelected(true);
                    isUpdate = true;
                    // The Room update runs on a new single-thread executor because Room refuses
                    // main-thread queries by default.
                    Executors.newSingleThreadExecutor().execute(() -> db.contactsDao().updateForUnreadCount(true, data.getContactID()));
                    NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.cancelAll();
                    }
                }
                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null)
                    notificationManager.cancelAll();
                Constants.isFromChat = true;
                Intent intent = new Intent(getActivity(), MessagesActivity.class);
                intent.putExtra("id", String.valueOf(data.getContactID()));
                intent.putExtra("loginId", String.valueOf(data.getLoginID()));
                intent.putExtra("name", String.valueOf(data.getContactName()));
                intent.putExtra("updateUI", isUpdate);
                intent.putExtra("isFrom", "contact");
                startActivity(intent);
            }
        });
        lvSearch.setAdapter(adapter);
        // Turning off the item animator makes notifyItemChanged from presence signals redraw a row
        // in place, without the default change animation.
        lvSearch.getLayoutManager().setMeasurementCacheEnabled(false);
        lvSearch.setItemAnimator(null);

        // The first load depends on connectivity: fetchContact when online, otherwise the contacts
        // last saved to Room.
        if (ConnectivityDetector.isConnectingToInternet(getActivity())) {
            fetchContact();
        } else {
            getLocalData();
        }
    }

    /**
     * Offers Video Call or Audio Call. Either choice clears the stored token, session, call type
     * and temporary key, starts IncomingCallActivity as an outgoing call for the contact at pos in
     * modelArrayList, and finishes the host activity, so the call screen replaces the list. The
     * two branches differ only in the "calltype" extra. Cancelling the dialog does nothing.
     */
    private void showDialogCallType(int pos) {
        try {
            final CharSequence[] items = {"Video Call", "Audio Call"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(null);
            builder.setItems(items, (dialog, item) -> {
                if (items[item].equals("Video Call")) {
                    dialog.dismiss();
                    Constants.token = "";
                    Constants.session = "";
                    SessionManager.setCallType(getActivity(), "");
                    SessionManager.setTempUniqueKey(getActivity(), "");
                    Intent intent = new Intent(getActivity(), IncomingCallActivity.class);
                    intent.putExtra("type", "outgoing");
                    intent.putExtra("name", modelArrayList.get(pos).getLoginName());
                    intent.putExtra("displayName", modelArrayList.get(pos).getContactName());
                    intent.putExtra("fromId", String.valueOf(modelArrayList.get(pos).getContactID()));
                    intent.putExtra("loginId", String.valueOf(modelArrayList.get(pos).getLoginID()));
                    intent.putExtra("calltype", "Video");
                    getActivity().startActivity(intent);
                    getActivity().finish();
                } else if (items[item].equals("Audio Call")) {
                    dialog.dismiss();
                    Constants.token = "";
                    Constants.session = "";
                    SessionManager.setCallType(getActivity(), "");
                    SessionManager.setTempUniqueKey(getActivity(), "");
                    Intent intent = new Intent(getActivity(), IncomingCallActivity.class);
                    intent.putExtra("type", "outgoing");
                    intent.putExtra("name", modelArrayList.get(pos).getLoginName());
                    intent.putExtra("displayName", modelArrayList.get(pos).getContactName());
                    intent.putExtra("fromId", String.valueOf(modelArrayList.get(pos).getContactID()));
                    intent.putExtra("loginId", String.valueOf(modelArrayList.get(pos).getLoginID()));
                    intent.putExtra("calltype", "Audio");
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends Checkstatus and then an InCall signal stating this user is not in a call, both
     * carrying the LoginID of the first displayed contact. Every contact row carries that id, and
     * fetchContact stores the same value as the session login id. Example payload:
     * {"UserID":"12","InCallType":false}. An empty list sends nothing.
     */
    public void connect(Session session) {
        /*Connect all contacts*/

        if (!modelArrayList.isEmpty()) {
            session.sendSignal("Checkstatus", String.valueOf(modelArrayList.get(0).getLoginID()));

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("UserID", String.valueOf(modelArrayList.get(0).getLoginID()));
                jsonObject.put("InCallType", false);
                session.sendSignal("InCall", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Applies one OpenTok signal to the contact list by its type, matched case-insensitively.
     * CallRequest raises the incoming-call notification; Checkstatus and Returnstatus mark the
     * contact whose id equals the data online after 3 seconds; Incall sets or clears the in-call
     * flag from its JSON; OfflineUser marks the contact offline. Any exception is caught and
     * logged, so one malformed signal cannot break later ones.
     */
    public void getSignal(Session session, String type, String signaldata, Connection connection) {
        if (type.equalsIgnoreCase("CallRequest")) {
            Applog.e("CallMobileRequest", ":" + signaldata + " type " + type);
            try {
                // Constants.inCall is set before the JSON is parsed, so it stays set even when
                // showNotification is not reached because parsing fails.
                Constants.inCall = true;
                showNotification(new JSONObject(signaldata));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Checkstatus and Returnstatus are left out of the log because every presence exchange
        // produces them.
        try {
            if (!type.equalsIgnoreCase("Checkstatus") && !type.equalsIgnoreCase("Returnstatus"))
                Applog.e("Contact onSignalReceived", ":" + signaldata + " type " + type);

            // Answering uses the first contact's LoginID as this user's id. The reply is skipped
            // while paused or when no contacts are loaded, but the delayed online marking below
            // still runs.
            if (type != null && type.equalsIgnoreCase("Checkstatus")) {
                if (!isPause) {
                    if (!modelArrayList.isEmpty()) {
                        session.sendSignal("Returnstatus",
                                String.valueOf(modelArrayList.get(0).getLoginID()));     //Responds back with Returnstatus
                    }
                }

                // The Handler attaches to the calling thread's looper; getSignal is called from
                // the bus subscriber on the main thread, so the delayed runnable can notify the
                // adapter. The list is read when the runnable runs 3000 ms later, not when the
                // signal arrived.
                new Handler().postDelayed(() -> {
                    if (!modelArrayList.isEmpty()) {
                        for (int i = 0; i <modelArrayList.size() ; i++) {
                            // Only contacts not yet online are touched, so repeated status signals
                            // for the same contact cause no further row updates.
                            if (!modelArrayList.get(i).isOnline()){
                                if(String.valueOf(modelArrayList.get(i).getContactID()).equalsIgnoreCase(signaldata)){
                                    modelArrayList.get(i).setOnline(true);
                                    adapter.notifyItemChanged(i);
                                    Applog.e("User Id", ":" + signaldata);
                                }
                            }
                        }
                    }
                }, 3000);
            }

            // Same delayed marking as for Checkstatus: a Returnstatus whose data equals a
            // contact's ContactID, such as "42", marks contact 42 online.
            if (type != null && type.equalsIgnoreCase("Returnstatus")) {     //User is Online
                new Handler().postDelayed(() -> {
                    if (!modelArrayList.isEmpty()) {
                        for (int i = 0; i <modelArrayList.size() ; i++) {
                            if (!modelArrayList.get(i).isOnline()){
                                if(String.valueOf(modelArrayList.get(i).getContactID()).equalsIgnoreCase(signaldata)){
                                    modelArrayList.get(i).setOnline(true);
                                    adapter.notifyItemChanged(i);
                                    Applog.e("User Id", ":" + signaldata);
                                }
                            }
                        }
                    }
                }, 3000);
            }

            // "Incall" matches the "InCall" type sent by connect, since the comparison ignores
            // case. Example: {"UserID":"42","InCallType":true} gives inCallID ["42","true"] and
            // flags contact 42 as in a call; getString returns "true" or "false" for a JSON
            // boolean.
            if (type != null && type.equalsIgnoreCase("Incall")) {                        /*User is in Call*/
                try {
                    JSONObject jsonObject = new JSONObject(signaldata);
                    if (!modelArrayList.isEmpty()) {
                        String[] inCallID = new String[2];
                        inCallID[0] = jsonObject.getString("UserID");
                        inCallID[1] = String.valueOf(jsonObject.getString("InCallType"));
                        for (int i = 0; i < modelArrayList.size(); i++) {
                            // The two checks each require the current flag to differ from the
                            // signalled one, so the flag and the redraw change only when the state
                            // actually changes.
                            if (modelArrayList.get(i).getInCall() && String.valueOf(modelArrayList.get(i).getContactID()).equalsIgnoreCase(inCallID[0]) &&
                                    inCallID[1].equalsIgnoreCase("false")) {
                                modelArrayList.get(i).setInCall(false);
                                adapter.notifyDataSetChanged();
                                Applog.e("Incall Id", ":" + signaldata);
                            }

                            if (!modelArrayList.get(i).getInCall() && String.valueOf(modelArrayList.get(i).getContactID()).equalsIgnoreCase(inCallID[0]) &&
                                    inCallID[1].equalsIgnoreCase("true")) {
                                modelArrayList.get(i).setInCall(true);
                                adapter.notifyDataSetChanged();
                                Applog.e("Out Id", ":" + signaldata);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only contacts currently online are cleared; the loop does not break, so every row
            // carrying that id goes offline.
            if (type != null && type.equalsIgnoreCase("OfflineUser")) {
                if (!modelArrayList.isEmpty()) {
                    for (int i = 0; i < modelArrayList.size(); i++) {
                        if (modelArrayList.get(i).isOnline() && String.valueOf(modelArrayList.get(i).getContactID()).equalsIgnoreCase(signaldata)) {
                            modelArrayList.get(i).setOnline(false);
                            adapter.notifyDataSetChanged();
                            Applog.e("Offline Id", ":" + signaldata);
                        }
                    }
                }
            }
            if (type != null && type.equalsIgnoreCase("CallRequest")) {
                try {
                    JSONObject jsonObject = new JSONObject(signaldata);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an Addfavourite request with the stored unique key and contact id. When Message is
     * "Success", it flips the favourite flag of the row at pos and regroups the list favourites
     * first. For the exact Response text checked below, the toggled row moves to the top and the
     * list scrolls there; for any other Response text, it joins its group in place. Example: [B*,
     * A, C] with A tapped and that text becomes [A*, B*, C]; [B*, D*, A] with B tapped otherwise
     * becomes [D*, B, A].
     */
    private void addFavourite(String id, int pos, ContactListModel datas) {
        try {
            if (ConnectivityDetector.isConnectingToInternet(getActivity())) {
                FavouriteRequest request = new FavouriteRequest();
                request.setUniquekey(SessionManager.getUniqueKey(getActivity()));
                request.setContactID(id);
                new GetRetrofitCallback(getActivity(), request, 1, "Addfavourite", new OnUpdateRetrofitListener() {
                    @Override
                    public void onUpdateCompleteRetrofit(String result, boolean success, String message) {
                        if (success) {
                            try {
                                JSONObject mainObj = new JSONObject(result);
                                String msg = mainObj.getString("Message");
                                if (msg.equalsIgnoreCase("Success")) {
                                    // The exact server text selects the move-to-top branch; both
                                    // branches flip the flag, so the response text only decides
                                    // the ordering.
                                    boolean added = mainObj.getString("Response").equalsIgnoreCase("Sucessfully favourite added.");
                                    if (added) {
                                        if (datas.getFavorite()) {
                                            modelArrayList.get(pos).setFavorite(false);    /*Remove from favourite*/
                                        } else {
                                            modelArrayList.get(pos).setFavorite(true);
                                        }
                                        // Because buffer holds the same objects, the new flag also
                                        // shows after a search reset, though buffer keeps its
                                        // earlier order until updateSearchData regroups with
                                        // sortType 1.
                                        ArrayList<ContactListModel> favlist = new ArrayList<>();
                                        favlist.add(modelArrayList.get(pos));
                                        for (int i = 0; i < modelArrayList.size(); i++) {
                                            if (i == pos) {
                                                continue;
                                            }
                                            if (modelArrayList.get(i).getFavorite()) {
                                                favlist.add(modelArrayList.get(i));
                                            }
                                        }
                                        for (int i = 0; i < modelArrayList.size(); i++) {
                                            if (i == pos) {
                                                continue;
                                            }
                                            if (!modelArrayList.get(i).getFavorite()) {
                                                favlist.add(modelArrayList.get(i));
                                            }
                                        }
                                        modelArrayList.clear();
                                        modelArrayList.addAll(favlist);
                                        adapter.notifyDataSetChanged();
                                        lvSearch.smoothScrollToPosition(0);
                                    } else {
                                        if (datas.getFavorite()) {
                                            modelArrayList.get(pos).setFavorite(false);    /*Remove from favourite*/
                                        } else {
                                            modelArrayList.get(pos).setFavorite(true);
                                        }
                                        ArrayList<ContactListModel> favlist = new ArrayList<>();

                                        for (int i = 0; i < modelArrayList.size(); i++) {
                                            if (modelArrayList.get(i).getFavorite()) {
                                                favlist.add(modelArrayList.get(i));
                                            }
                                        }
                                        for (int i = 0; i < modelArrayList.size(); i++) {
                                            if (!modelArrayList.get(i).getFavorite()) {
                                                favlist.add(modelArrayList.get(i));
                                            }
                                        }
                                        modelArrayList.clear();
                                        modelArrayList.addAll(favlist);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            } else {
                // Offline taps only show a toast; the flag and order do not change.
                Toast.makeText(getActivity(), "Internet is not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a getContacts request with the unique key, password and the default time zone's long
     * standard-time name, such as "Pacific Standard Time". On "Success" it stores the returned
     * Token. If PasswordChanged is true, it empties both Room tables, clears the unique key and
     * returns to DashboardActivity; otherwise it replaces both lists, saves them to Room and
     * starts ServiceCallback when it is not running. Offline, it ends any refresh and falls back
     * to getLocalData.
     */
    private void fetchContact() {
        try {
            if (ConnectivityDetector.isConnectingToInternet(getActivity())) {
                // During a pull-to-refresh the swipe spinner already shows progress, so the bar
                // stays hidden.
                if (!isRefresh)
                    progressBar.setVisibility(View.VISIBLE);
                ContactListRequest request = new ContactListRequest();
                request.setUniquekey(SessionManager.getUniqueKey(getActivity()));
                request.setTimezone("" + (TimeZone.getDefault().getDisplayName(false, TimeZone.LONG)));
                request.setPassword(SessionManager.getPassword(getActivity()));
                new GetRetrofitCallback(getActivity(), request, 3, "getContacts", (result, success, message) -> {
                    if (success) {
                        try {
                            ((ContactListActivity) getActivity()).onRefreshSendSignal();
                            progressBar.setVisibility(View.GONE);
                            JSONObject mainObj = new JSONObject(result);
                            String msg = mainObj.getString("Message");
                            if (msg.equalsIgnoreCase("Success")) {
                                SessionManager.setMyToken(getActivity(), mainObj.getString("Token"));
                                if (mainObj.getBoolean("PasswordChanged")) {
                                    AppDatabase db = Room.databaseBuilder(getActivity(),
                                            AppDatabase.class, "vro_db").build();
                                    /*Delete table*/
                                    Executors.newSingleThreadExecutor().execute(() -> {
                                        db.messagesDao().nukeTable();
                                        db.contactsDao().nukeTable();
                                    });

                                    SessionManager.setUniqueKey(getActivity(), "");
                                    Intent intent = new Intent(getActivity(), DashboardActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    getActivity().finish();
                                } else {
                                    /*Contact model*/
                                    JSONArray jsonResArr = mainObj.getJSONArray("Response");
                                    if (jsonResArr.length() != 0) {
                                        tvNoDataFound.setVisibility(View.GONE);
                                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                                        if (!modelArrayList.isEmpty()) {
                                            modelArrayList.clear();
                                        }
                                        Type listType = new TypeToken<ArrayList<ContactListModel>>() {
                                        }.getType();
                                        ArrayList<ContactListModel> contacts = new Gson().fromJson(jsonResArr.toString(), listType);

                                        for (int i = 0; i < contacts.size(); i++) {
                                            // Presence is not taken from the server: every contact
                                            // starts offline until Checkstatus, Returnstatus or
                                            // InCall signals handled in getSignal update it.
                                            contacts.get(i).setOnline(false);
                                        }

                                        modelArrayList.addAll(contacts);
                                        if (!buffer.isEmpty())
                                            buffer.clear();
                                        // buffer receives the server order before the
                                        // favourites-first regroup, so clearing a search with
                                        // sortType other than 1 shows the server order.
                                        buffer.addAll(modelArrayList);
                                        // The first contact's LoginID becomes the session login id
                                        // that resume, pause and showNotification use; it is read
                                        // only after the array is known to be non-empty.
                                        SessionManager.setLoginId(getActivity(), String.valueOf(modelArrayList.get(0).getLoginID()));
                                        ArrayList<ContactListModel> favlist = new ArrayList<>();
                                        for (int i = 0; i < modelArrayList.size(); i++) {
                                            if (modelArrayList.get(i).getFavorite()) {
                                                favlist.add(modelArrayList.get(i));
                                            }
                                        }
                                        for (int i = 0; i < modelArrayList.size(); i++) {
                                            if (!modelArrayList.get(i).getFavorite()) {
                                                favlist.add(modelArrayList.get(i));
                                            }
                                        }
                                        modelArrayList.clear();
                                        modelArrayList.addAll(favlist);
                                        adapter.notifyDataSetChanged();
                                        /*Start the call service if it isn't running*/
                                        Boolean isServing = ServiceTools.isServiceRunning(getActivity().getApplicationContext(), ServiceCallback.class);
                                        if (!isServing) {
                                            Log.e("isServing", "::" + isServing);
                                            Intent serviceIntent = new Intent(getActivity(), ServiceCallback.class);
                                            getActivity().startService(serviceIntent);
                                        }
                                        if (!modelArrayList.isEmpty()) {
                                            // Saves the favourites-first order, so a later offline
                                            // load through getLocalData shows that order.
                                            saveContacts();
                                        }
                                        if (isRefresh) {
                                            isRefresh = false;
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                    } else {
                                        // An empty Response array shows the no-data text but
                                        // leaves modelArrayList with its earlier contents; the
                                        // final visibility check below decides whether the list
                                        // stays visible.
                                        tvNoDataFound.setVisibility(View.VISIBLE);
                                        swipeRefreshLayout.setRefreshing(false);
                                    }

                                    if (Constants.isDisableConnect) {
                                    }
                                }
                            } else {
                                if (isRefresh) {
                                    isRefresh = false;
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }

                            // Runs for every parsed response, so the list and the no-data text
                            // always match whatever modelArrayList holds.
                            if (modelArrayList.isEmpty()) {
                                tvNoDataFound.setVisibility(View.VISIBLE);
                                lvSearch.setVisibility(View.GONE);
                            } else {
                                tvNoDataFound.setVisibility(View.GONE);
                                lvSearch.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        // A failed request hides the progress bar, and ends a swipe refresh.
                        progressBar.setVisibility(View.GONE);
                        if (isRefresh) {
                            isRefresh = false;
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });

            } else {
                // With no connection the progress bar is hidden, any swipe spinner is stopped, and
                // the contacts come from Room instead.
                progressBar.setVisibility(View.GONE);
                if (isRefresh) {
                    isRefresh = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }
                getLocalData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads all stored contacts on a background thread and appends them to modelArrayList without
     * clearing it first, then resets buffer to the result. An empty table changes nothing, and
     * visibility is left as it was.
     */
    private void getFirstLocalData() {
        try {
            new AsyncTask<Void, Void, List<ContactListModel>>() {
                @Override
                protected List<ContactListModel> doInBackground(Void... params) {
                    return db.contactsDao().getAllContacts();
                }

                @Override
                protected void onPostExecute(List<ContactListModel> users) {
                    if (!users.isEmpty()) {
                        modelArrayList.addAll(users);
                        if (!buffer.isEmpty())
                            buffer.clear();
                        buffer.addAll(modelArrayList);
                        adapter.notifyDataSetChanged();

                    }
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads all stored contacts on a background thread and replaces both lists with them, in the
     * order the DAO returns. An empty table shows the no-data text and hides the list, while
     * leaving the lists' earlier contents in place.
     */
    private void getLocalData() {
        try {
            new AsyncTask<Void, Void, List<ContactListModel>>() {
                @Override
                protected List<ContactListModel> doInBackground(Void... params) {
                    return db.contactsDao().getAllContacts();
                }

                @Override
                protected void onPostExecute(List<ContactListModel> users) {
                    if (!users.isEmpty()) {
                        if (!modelArrayList.isEmpty()) {
                            modelArrayList.clear();
                        }
                        modelArrayList.addAll(users);
                        if (!buffer.isEmpty())
                            buffer.clear();
                        buffer.addAll(modelArrayList);
                        adapter.notifyDataSetChanged();
                        tvNoDataFound.setVisibility(View.GONE);
                        lvSearch.setVisibility(View.VISIBLE);
                    } else {
                        tvNoDataFound.setVisibility(View.VISIBLE);
                        lvSearch.setVisibility(View.GONE);
                    }
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Room rejects queries on the main thread by default, hence the executor. It stores a copy
     * of the list taken here, so the list's later changes do not meet the insert.
     */
    private void saveContacts() {
        ArrayList<ContactListModel> contacts = new ArrayList<>(modelArrayList);
        Executors.newSingleThreadExecutor().execute(() -> {
            db.contactsDao().insert(contacts);
        });
    }

    @Override
    public void onConnected(Session session) {

    }

    @Override
    public void onDisconnected(Session session) {
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {

    }

    @Override
    public void onReconnecting(Session session) {

    }

    @Override
    public void onReconnected(Session session) {

    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {

    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {

    }

    @Override
    public void onSignalReceived(Session session, String type, String data, Connection connection) {

    }

    @OnClick({R.id.iv_message, R.id.iv_invite, R.id.iv_thankyou, R.id.iv_phone, R.id.iv_send, R.id.iv_attach})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_message:
                break;
            case R.id.iv_invite:
                break;
            case R.id.iv_thankyou:
                break;
            case R.id.iv_phone:
                break;
            case R.id.iv_send:
                break;
            case R.id.iv_attach:
                break;
        }
    }

    /**
     * Opens the template dialog titled "Send Announcement" at 70% of the screen height on tablets
     * and phones alike, for example 1344 px on a 1920 px screen. Templates come from the
     * "MessageList" request into thankYouResponses. Tapping one selects it alone, and the send
     * icon posts each selected template to the contact through callSendThankYou. Offline, the
     * dialog shows a message instead of the list.
     */
    private void sendThank(String id, int pos) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        Log.e("Height ", "::" + height);
        Log.e("width ", "::" + width);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_send_thank, null);
        //Creating the instance of AlertDialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        //Finally show dialog
        alertDialogAndroid = builder.create();
        alertDialogAndroid.show();
        if (Utils.isTablet(getActivity())) {
            int dialogHeight = height * 70 / 100;
            alertDialogAndroid.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, dialogHeight);
        } else {
            int dialogHeight = height * 70 / 100;
            alertDialogAndroid.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, dialogHeight);
        }
        ImageView iv_close = (ImageView) dialogView.findViewById(R.id.iv_close);
        ImageView iv_send = (ImageView) dialogView.findViewById(R.id.iv_send);
        RecyclerView lvThank = (RecyclerView) dialogView.findViewById(R.id.lv_thank);
        TextView tvNoDataFound = (TextView) dialogView.findViewById(R.id.tvNoDataFound);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.edt_search);
        txtMessage.setText("Send Announcement");
        AppDatabase db = Room.databaseBuilder(getActivity(), AppDatabase.class, "vro_db").build();
        if (!thankYouResponses.isEmpty())
            thankYouResponses.clear();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lvThank.setLayoutManager(linearLayoutManager);
        lvThank.setHasFixedSize(true);
        lvThank.setNestedScrollingEnabled(false);
        // Selection is single-choice: every edit flag is cleared before the tapped one is set, so
        // the send loop below sends at most one template.
        templateAdapter = new SendThankAdapter(getActivity(), thankYouResponses, (view, position, data, type) -> {
            for (int i = 0; i < thankYouResponses.size(); i++) {
                thankYouResponses.get(i).setEdit(false);
            }
            thankYouResponses.get(position).setEdit(true);
            templateAdapter.notifyDataSetChanged();
        });
        lvThank.setAdapter(templateAdapter);

        iv_close.setOnClickListener(v -> alertDialogAndroid.dismiss());
        iv_send.setOnClickListener(v -> {
            // checkData refuses to send with nothing selected; the dialog then stays open with a
            // prompt.
            if (checkData(thankYouResponses)) {
                for (int i = 0; i < thankYouResponses.size(); i++) {
                    if (thankYouResponses.get(i).isEdit()) {
                        callSendThankYou(thankYouResponses.get(i).getName(), id, pos);
                    }
                }
            } else {
                Toast.makeText(getActivity(), "Please select at least one.", Toast.LENGTH_SHORT).show();
            }
        });
        try {
            if (ConnectivityDetector.isConnectingToInternet(getActivity())) {
                tvNoDataFound.setText("No Data Found.");
                ThankYouMessageRequesr request = new ThankYouMessageRequesr();
                request.setUniquekey(SessionManager.getUniqueKey(getActivity()));
                new GetRetrofitCallback(getActivity(), request, 1, "MessageList", (result, success, message) -> {
                    if (success) {
                        try {
                            JSONObject mainObj = new JSONObject(result);
                            String msg = mainObj.getString("Message");
                            if (msg.equalsIgnoreCase("Success")) {
                                JSONArray jsonResArr = mainObj.getJSONArray("Response");
                                if (jsonResArr.length() != 0) {
                                    Type listType = new TypeToken<ArrayList<ThankYouResponse>>() {
                                    }.getType();
                                    ArrayList<ThankYouResponse> templates = new Gson().fromJson(jsonResArr.toString(), listType);
                                    // The list was cleared when the dialog opened, so it holds
                                    // only this response's templates.
                                    thankYouResponses.addAll(templates);
                                    templateAdapter.notifyDataSetChanged();
                                    lvThank.setVisibility(View.VISIBLE);
                                    tvNoDataFound.setVisibility(View.GONE);
                                } else {
                                    lvThank.setVisibility(View.GONE);
                                    tvNoDataFound.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                lvThank.setVisibility(View.GONE);
                tvNoDataFound.setVisibility(View.VISIBLE);
                tvNoDataFound.setText("Internet is not available.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true at the first template flagged for sending; an empty list or one with no flagged
     * item returns false.
     */
    private boolean checkData(ArrayList<ThankYouResponse> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isEdit()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the template name as a message with IsType and MisscallType "4" to the contact id. On
     * "Success" it passes a JSON summary to the host's sendThankyouToWeb and dismisses the dialog;
     * another Message value shows a failure toast and also dismisses. A failed request or no
     * connection leaves the dialog open with no message.
     */
    private void callSendThankYou(String msg, String id, int pos) {
        if (ConnectivityDetector.isConnectingToInternet(getActivity())) {
            try {
                SendMessageRequest request = new SendMessageRequest();
                request.setUniquekey(SessionManager.getUniqueKey(getActivity()));
                request.setContactIDS(id);
                SendMessageRequest.Chat chat = new SendMessageRequest.Chat();
                chat.setIsType("4");
                chat.setMessage(msg);
                chat.setToID(id);
                chat.setMisscallType("4"); /*For ThankYou*/
                request.setChat(chat);
                new GetRetrofitCallback(getActivity(), request, 1, "SendMessage", (result, success, message) -> {
                    if (success) {
                        try {
                            JSONObject mainObj = new JSONObject(result);
                            String status = mainObj.getString("Message");
                            if (status.equalsIgnoreCase("Success")) {
                                JSONObject json = new JSONObject();
                                // The summary reads the contact at pos in modelArrayList when the
                                // response arrives, so the list must not have been reordered in
                                // between for it to describe the same contact.
                                json.put("ContactID", modelArrayList.get(pos).getContactID());
                                json.put("User", modelArrayList.get(pos).getLoginID());
                                json.put("message", msg);
                                json.put("Name", modelArrayList.get(pos).getLoginName());
                                json.put("Contact_FullName", modelArrayList.get(pos).getContactName());
                                json.put("ProfilePic", "");
                                json.put("type", "4");
                                ((ContactListActivity) getActivity()).sendThankyouToWeb(json);
                                Toast.makeText(getActivity(), "Successfully Sent.", Toast.LENGTH_SHORT).show();
                                alertDialogAndroid.dismiss();
                            } else {
                                Toast.makeText(getActivity(), "Failed to send,Please try again!.", Toast.LENGTH_SHORT).show();
                                alertDialogAndroid.dismiss();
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
    }

    /**
     * Same flow as sendThank with its own list and dialog: the title is "Send Invitation",
     * templates come from the "InviteList" request into inviteResponse, and sending goes through
     * callSendInvite. The dialog is 70% of the screen height on both device types.
     */
    private void sendInvite(String id, int pos) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        Log.e("Height ", "::" + height);
        Log.e("width ", "::" + width);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_send_thank, null);
        //Creating the instance of AlertDialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        //Finally show dialog
        alertInviteDialogAndroid = builder.create();
        alertInviteDialogAndroid.show();
        if (Utils.isTablet(getActivity())) {
            int dialogHeight = height * 70 / 100;
            alertInviteDialogAndroid.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, dialogHeight);
        } else {
            int dialogHeight = height * 70 / 100;
            alertInviteDialogAndroid.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, dialogHeight);
        }
        ImageView iv_close = (ImageView) dialogView.findViewById(R.id.iv_close);
        ImageView iv_send = (ImageView) dialogView.findViewById(R.id.iv_send);
        RecyclerView lvThank = (RecyclerView) dialogView.findViewById(R.id.lv_thank);
        TextView tvNoDataFound = (TextView) dialogView.findViewById(R.id.tvNoDataFound);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.edt_search);
        txtMessage.setText("Send Invitation");
        AppDatabase db = Room.databaseBuilder(getActivity(), AppDatabase.class, "vro_db").build();
        if (!inviteResponse.isEmpty())
            inviteResponse.clear();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lvThank.setLayoutManager(linearLayoutManager);
        lvThank.setHasFixedSize(true);
        lvThank.setNestedScrollingEnabled(false);
        // Single-choice selection over inviteResponse; the shared templateAdapter field now points
        // at this dialog's adapter.
        templateAdapter = new SendThankAdapter(getActivity(), inviteResponse, (view, position, data, type) -> {
            for (int i = 0; i < inviteResponse.size(); i++) {
                inviteResponse.get(i).setEdit(false);
            }
            inviteResponse.get(position).setEdit(true);
            templateAdapter.notifyDataSetChanged();
        });
        lvThank.setAdapter(templateAdapter);

        iv_close.setOnClickListener(v -> alertInviteDialogAndroid.dismiss());
        iv_send.setOnClickListener(v -> {
            if (checkData(inviteResponse)) {
                for (int i = 0; i < inviteResponse.size(); i++) {
                    if (inviteResponse.get(i).isEdit()) {
                        callSendInvite(inviteResponse.get(i).getName(), id, pos);
                    }
                }
            } else {
                Toast.makeText(getActivity(), "Please select at least one.", Toast.LENGTH_SHORT).show();
            }
        });
        try {
            if (ConnectivityDetector.isConnectingToInternet(getActivity())) {
                tvNoDataFound.setText("No Data Found.");
                ThankYouMessageRequesr request = new ThankYouMessageRequesr();
                request.setUniquekey(SessionManager.getUniqueKey(getActivity()));
                new GetRetrofitCallback(getActivity(), request, 1, "InviteList", (result, success, message) -> {
                    if (success) {
                        try {
                            JSONObject mainObj = new JSONObject(result);
                            String msg = mainObj.getString("Message");
                            if (msg.equalsIgnoreCase("Success")) {
                                JSONArray jsonResArr = mainObj.getJSONArray("Response");
                                if (jsonResArr.length() != 0) {
                                    Type listType = new TypeToken<ArrayList<ThankYouResponse>>() {
                                    }.getType();
                                    ArrayList<ThankYouResponse> templates = new Gson().fromJson(jsonResArr.toString(), listType);
                                    inviteResponse.addAll(templates);
                                    templateAdapter.notifyDataSetChanged();
                                    lvThank.setVisibility(View.VISIBLE);
                                    tvNoDataFound.setVisibility(View.GONE);
                                } else {
                                    lvThank.setVisibility(View.GONE);
                                    tvNoDataFound.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                lvThank.setVisibility(View.GONE);
                tvNoDataFound.setVisibility(View.VISIBLE);
                tvNoDataFound.setText("Internet is not available.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as callSendThankYou but with IsType, MisscallType and the JSON "type" set to "5", and
     * it dismisses the invitation dialog instead.
     */
    private void callSendInvite(String msg, String id, int pos) {
        if (ConnectivityDetector.isConnectingToInternet(getActivity())) {
            try {
                SendMessageRequest request = new SendMessageRequest();
                request.setUniquekey(SessionManager.getUniqueKey(getActivity()));
                request.setContactIDS(id);
                SendMessageRequest.Chat chat = new SendMessageRequest.Chat();
                chat.setIsType("5");
                chat.setMessage(msg);
                chat.setToID(id);
                chat.setMisscallType("5"); /*For Invitation*/
                request.setChat(chat);
                new GetRetrofitCallback(getActivity(), request, 1, "SendMessage", (result, success, message) -> {
                    if (success) {
                        try {
                            JSONObject mainObj = new JSONObject(result);
                            String status = mainObj.getString("Message");
                            if (status.equalsIgnoreCase("Success")) {
                                JSONObject json = new JSONObject();
                                json.put("ContactID", modelArrayList.get(pos).getContactID());
                                json.put("User", modelArrayList.get(pos).getLoginID());
                                json.put("message", msg);
                                json.put("Name", modelArrayList.get(pos).getLoginName());
                                json.put("Contact_FullName", modelArrayList.get(pos).getContactName());
                                json.put("ProfilePic", "");
                                json.put("type", "5");
                                ((ContactListActivity) getActivity()).sendThankyouToWeb(json);
                                Toast.makeText(getActivity(), "Successfully Sent.", Toast.LENGTH_SHORT).show();
                                alertInviteDialogAndroid.dismiss();
                            } else {
                                Toast.makeText(getActivity(), "Failed to send,Please try again!.", Toast.LENGTH_SHORT).show();
                                alertInviteDialogAndroid.dismiss();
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
    }


    /**
     * Views of the profile dialog, reassigned each time openProfile runs; they are null before the
     * first call, so enableViews can only run after it.
     */
    EditText edtCountry;
    EditText edtFirst;
    EditText edtLast;
    EditText edtTitle;
    EditText edtSpe;
    EditText edtEmail;
    EditText edtPass;
    ImageView iv_edit;
    ImageView iv_close;
    TextInputLayout tilCountry;
    TextInputLayout tilFirst;
    TextInputLayout tilLast;
    TextInputLayout tilTitle;
    TextInputLayout tilSpe;
    TextInputLayout tilEmail;
    TextInputLayout tilPass;
    TextView tvSubmit;
    /**
     * alertDialogAndroid belongs to the announcement flow and alertInviteDialogAndroid to the
     * invitation flow; each send callback dismisses its own one.
     */
    AlertDialog alertDialogAndroid, alertInviteDialogAndroid;

    /**
     * Enables every profile input and the photo except the email field, which stays disabled. It
     * uses the fields assigned in openProfile and throws NullPointerException if that has not run.
     */
    private void enableViews() {
        edtCountry.setEnabled(true);
        edtFirst.setEnabled(true);
        edtLast.setEnabled(true);
        edtTitle.setEnabled(true);
        edtSpe.setEnabled(true);
        edtEmail.setEnabled(false);
        edtPass.setEnabled(true);
        iv_user.setEnabled(true);
    }

    AlertDialog alertDialogProfile;
    /**
     * Reset to false each time openProfile runs.
     */
    boolean isOpen = false;
    private ImageView iv_user;

    /**
     * Shows a contact's profile in a dialog 70% of the screen height on tablets and 50% on phones,
     * for example 800 px on a 1600 px phone. All inputs and the photo are disabled, so it is
     * read-only: only name, speciality, country and a circle-cropped photo loaded with Glide are
     * filled in, and the submit card is hidden. Close hides the soft keyboard before dismissing.
     */
    private void openProfile(ContactListModel user) {/*Profile dialog*/
        try {
            isOpen = false;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_visit_profile, null);
            //Creating the instance of AlertDialog builder
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(dialogView);
            //Finally show dialog
            alertDialogProfile = builder.create();
            alertDialogProfile.show();
            if (Utils.isTablet(getActivity())) {
                int dialogHeight = height * 70 / 100;
                alertDialogProfile.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, dialogHeight);
            } else {
                int dialogHeight = (height * 50) / 100;
                alertDialogProfile.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, dialogHeight);
            }
            TextView tvName = (TextView) dialogView.findViewById(R.id.tvName);
            iv_edit = (ImageView) dialogView.findViewById(R.id.iv_edit);
            edtFirst = (EditText) dialogView.findViewById(R.id.edt_first);
            tilFirst = (TextInputLayout) dialogView.findViewById(R.id.til_first);
            edtLast = (EditText) dialogView.findViewById(R.id.edt_last);
            tilLast = (TextInputLayout) dialogView.findViewById(R.id.til_last);
            edtTitle = (EditText) dialogView.findViewById(R.id.edt_title);
            tilTitle = (TextInputLayout) dialogView.findViewById(R.id.til_title);
            edtSpe = (EditText) dialogView.findViewById(R.id.edt_spe);
            tilSpe = (TextInputLayout) dialogView.findViewById(R.id.til_spe);
            edtEmail = (EditText) dialogView.findViewById(R.id.edt_email);
            tilEmail = (TextInputLayout) dialogView.findViewById(R.id.til_email);
            edtPass = (EditText) dialogView.findViewById(R.id.edt_pass);
            tilPass = (TextInputLayout) dialogView.findViewById(R.id.til_pass);
            edtCountry = (EditText) dialogView.findViewById(R.id.edt_country);
            iv_close = (ImageView) dialogView.findViewById(R.id.iv_close);
            iv_user = (ImageView) dialogView.findViewById(R.id.ivUser);

            edtCountry.setEnabled(false);
            edtFirst.setEnabled(false);
            edtLast.setEnabled(false);
            edtTitle.setEnabled(false);
            edtSpe.setEnabled(false);
            edtEmail.setEnabled(false);
            edtPass.setEnabled(false);
            iv_user.setEnabled(false);

            tvName.setText(user.getContactName());
            edtSpe.setText(user.getSpeciality());
            edtCountry.setText(user.getCountry());

            Glide.with(getActivity())
                    .load(user.getProfile())
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv_user);

            CardView cvSubmit = (CardView) dialogView.findViewById(R.id.cvSubmit);
            iv_close.setOnClickListener(v -> {
                Utils.hideSoftKeyboard(getActivity());
                alertDialogProfile.dismiss();
            });

            cvSubmit.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*Random notification id*/
    public int generateRandom() {
        // nextInt(8999) returns 0 to 8998, so after adding 1000 the id falls in 1000 to 9998. Two
        // calls can return the same id, and a repeated id replaces the earlier notification.
        Random random = new Random();
        return random.nextInt(9999 - 1000) + 1000;
    }

    /**
     * title and desc are fields, so a call request with an empty FullName reuses the values from
     * the previous notification, or empty text the first time.
     */
    String title = "";
    String desc = "";
    String type = "";
    String image = "";
    private PendingIntent pendingIntent;

    /**
     * Runs only when the request's YourID equals the stored login id. It posts a high-importance
     * notification that opens IncomingCallActivity with the request's session, token, caller name
     * and caller id, vibrates, starts MusicService, then opens the same call screen directly and
     * finishes the host activity. Missing keys throw JSONException, which is caught and logged
     * before anything is shown.
     */
    private void showNotification(JSONObject jsonObject) {
        try {
            if (jsonObject.getString("YourID").equalsIgnoreCase(SessionManager.getLoginId(getActivity()))) {
                int id = generateRandom();
                Intent notificationIntent = new Intent(getActivity(), IncomingCallActivity.class);
                notificationIntent.putExtra("OpenTokSession", jsonObject.getString("OpenTokSession"));
                notificationIntent.putExtra("token", jsonObject.getString("token"));
                notificationIntent.putExtra("type", "Incoming");
                notificationIntent.putExtra("name", jsonObject.getString("FullName"));
                notificationIntent.putExtra("fromId", jsonObject.getString("UserID"));
                notificationIntent.putExtra("loginId", SessionManager.getLoginId(getActivity()));
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
// This ensures that navigating backward from the Activity leads out of your app to the Home screen.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(getActivity());
// Adds the back stack for the Intent (but not the Intent itself)
                stackBuilder.addParentStack(ContactListActivity.class);
// Adds the Intent that starts the Activity to the top of the stack
                stackBuilder.addNextIntent(notificationIntent);
                // title and desc are updated only for a non-empty caller name.
                if (!jsonObject.getString("FullName").equalsIgnoreCase("")) {
                    title = jsonObject.getString("FullName");
                    desc = "Incoming Call";
                }
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                inboxStyle.setBigContentTitle(title);
                inboxStyle.addLine(desc);

                // FLAG_ONE_SHOT lets the pending intent be sent only once, so a second tap on the
                // notification does not relaunch the call screen.
                pendingIntent = PendingIntent.getActivity(getActivity(), 0 /* Request code */, notificationIntent,
                        PendingIntent.FLAG_ONE_SHOT);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getActivity());
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                R.mipmap.ic_launcher))
                        .setColor(Color.RED)
                        .setContentTitle(title)
                        .setContentText(desc)
                        .setAutoCancel(false)
                        .setContentIntent(pendingIntent);

                notificationBuilder.setStyle(inboxStyle);
                NotificationManager notificationManager =
                        (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

                // Channels exist only from API 26; creating one with an existing id does not add a
                // second channel, so repeating this on every call is harmless.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelName = getString(R.string.app_name);
                    NotificationChannel notificationChannel =
                            new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
                    if (notificationManager != null)
                        notificationManager.createNotificationChannel(notificationChannel);
                    notificationBuilder.setChannelId(CHANNEL_ID);
                }
                Constants.notiId = 0;
                // The random id is both stored in Constants.notiId and passed to notify, so the
                // stored value identifies this notification.
                Constants.notiId = id;
                notificationManager.notify(id /* ID of notification */, notificationBuilder.build());
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(new long[]{0, 100, 1500}, -1);

                // The call screen is opened directly as well as through the notification, and
                // finish removes the contact list behind it.
                Intent intent = new Intent(getActivity(), MusicService.class);
                getActivity().startService(intent);
                Intent callIntent = new Intent(getActivity(), IncomingCallActivity.class);
                callIntent.putExtra("OpenTokSession", jsonObject.getString("OpenTokSession"));
                callIntent.putExtra("token", jsonObject.getString("token"));
                callIntent.putExtra("type", "Incoming");
                callIntent.putExtra("name", jsonObject.getString("FullName"));
                callIntent.putExtra("fromId", jsonObject.getString("UserID"));
                callIntent.putExtra("loginId", SessionManager.getLoginId(getActivity()));
                getActivity().startActivity(callIntent);
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Orders strings by the instant they parse to under the pattern "yyyy-MM-dd hh:mm:ss"; if
     * either side fails to parse, the pair counts as equal. The shared SimpleDateFormat is not
     * thread-safe, so one comparator must be used from a single thread.
     */
    class StringDateComparator implements Comparator<String> {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        @Override
        public int compare(String lhs, String rhs) {
            try {
                return dateFormat.parse(lhs).compareTo(dateFormat.parse(rhs));
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            return 0;
        }
    }

    private void showReconnectionDialog(boolean disconnected) {
    }
}
