/*
 * Robolectric tests drive the contact list screen end to end: each test logs user 101 in on the
 * login screen, builds the list activity from the intent that login started, and waits for four
 * rows. A second OpenTok session on the public session plays the contacts: it sends signals to the
 * hub, and its listener records every signal the hub sends back in one shared list. Helpers find
 * rows by their shown name, step the host after each action so views settle, read the Room
 * database off the main thread, and switch connectivity through the shadow ConnectivityManager.
 * setUp must connect the peer before any test opens the hub, and tearDown undoes it.
 */
package com.obdelio;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obdelio.Activity.IncomingCallActivity;
import com.obdelio.Activity.MainActivity;
import com.obdelio.Activity.tablet.ContactListActivity;
import com.obdelio.Activity.tablet.DashboardActivity;
import com.obdelio.Activity.tablet.MessagesActivity;
import com.obdelio.Adapters.ContactsAdapter;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.MusicService;
import com.obdelio.AppUtils.ServiceCallback;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.Database.AppDatabase;
import com.obdelio.Model.response.ContactListModel;
import com.opentok.android.Session;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hub and its contact list as alice (101) opens them after logging in, against the backend
 * stand-in; the test plays her contacts with its own session on the shared public session.
 */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

    /**
     * The order the server returns the contacts in, which the list keeps when favourites are not
     * grouped first, as after the empty search at the end of the search test.
     */
    private static final List<String> SERVER_ORDER = Arrays.asList("Bob Chen", "Carol Diaz", "Dave Patel", "Erin Walsh");

    private final Host host = new Host();
    private final Context context = RuntimeEnvironment.getApplication();
    /** "type:data" of each signal the contacts' session received. */
    private final List<String> signals = new ArrayList<>();
    /**
     * Connected in setUp with the public token and disconnected in tearDown, so each test gets a
     * fresh listener and an empty signal list.
     */
    private Session peer;
    /**
     * Kept so tests can pause and resume the hub and check what it signals then.
     */
    private ActivityController<ContactListActivity> controller;
    /**
     * Reassigned when a test builds a fresh list activity, so the row helpers read that one.
     */
    private ContactListActivity hub;

    @Before
    public void setUp() throws Exception {
        Host.useBackend();
        // a session of an earlier login is running, as LoginTest starts it
        context.startService(new Intent(context, ServiceCallback.class));
        // Gives the started service a second before the peer joins the same session.
        host.step(Duration.ofSeconds(1));
        peer = new Session.Builder(context, "key-1", "session-public").build();
        // Stored as one "type:data" string so a test checks both at once, e.g. "Returnstatus:101".
        peer.setSignalListener((session, type, data, connection) -> signals.add(type + ":" + data));
        peer.connect("token-public");
    }

    @After
    public void tearDown() {
        peer.disconnect();
        // A static flag outlives the test, so it is cleared here to stop a started call leaking
        // into the next one.
        Constants.inCall = false;
        host.step(Duration.ofMillis(100));
    }

    /** Logs alice in on the login screen and opens the hub it starts, with her four contacts shown. */
    private void openHub() {
        // setup() runs create, start and resume, so the views exist before the fields are filled.
        DashboardActivity login = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUserName)).setText("alice@example.com");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("alice123");
        login.findViewById(R.id.rlLogin).performClick();
        Intent[] started = new Intent[1];
        // A lambda cannot assign a local variable, so a one-slot array carries the captured intent
        // out of it.
        host.waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(ContactListActivity.class.getName(), started[0].getComponent().getClassName());
        // Built from the intent login started, so any extras login passed reach the hub.
        controller = Robolectric.buildActivity(ContactListActivity.class, started[0]).setup();
        hub = controller.get();
        // Four rows on screen is the sign that the first load has finished.
        host.waitFor(() -> names(hub).size() == 4);
    }

    /** POSTs one call to the backend stand-in as alice and returns its reply. */
    private JSONObject call(String name, JSONObject body) throws Exception {
        // Every request carries the stored unique key. If a test has changed the key, the call
        // goes out with the changed one.
        return Host.api(name, body.put("Uniquekey", SessionManager.getUniqueKey(context)));
    }

    private static RecyclerView list(ContactListActivity activity) {
        return activity.findViewById(R.id.lvSearch);
    }

    /** The contact names as the list shows them, top down. */
    private static List<String> names(ContactListActivity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(activity);
        // Only attached child views are counted, so this lists the rows laid out on screen, not
        // the whole adapter; the four contacts all fit.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_user)).getText().toString());
        }
        return names;
    }

    private List<String> names() {
        // Steps first so pending adapter changes are laid out before the rows are read.
        host.step(Duration.ofMillis(100));
        return names(hub);
    }

    private View row(String name) {
        // A row's index in the shown order equals its child index. For a name not shown, indexOf
        // gives -1, getChildAt returns null, and the caller's findViewById throws.
        return list(hub).getChildAt(names().indexOf(name));
    }

    private void tap(String name, int view) {
        row(name).findViewById(view).performClick();
        host.step(Duration.ofMillis(100));
    }

    private String text(String name, int view) {
        return ((TextView) row(name).findViewById(view)).getText().toString();
    }

    private boolean shows(String name, int view, int drawable) {
        // Compares the resource the drawable was made from, e.g. ic_star_on against ic_star_off.
        return shadowOf(((ImageView) row(name).findViewById(view)).getDrawable()).getCreatedFromResId() == drawable;
    }

    private void send(String type, String data) {
        peer.sendSignal(type, data);
        host.step(Duration.ofMillis(100));
    }

    private void toast(String text) {
        // Polls instead of asserting once, because the toast appears only after an asynchronous
        // reply.
        host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the hub has saved that many contacts in its database. */
    private void waitForStored(int count) {
        // The condition cannot throw checked exceptions, so a failed query is rethrown unchecked.
        host.waitFor(() -> {
            try {
                return stored().size() == count;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private List<ContactListModel> stored() throws Exception {
        // Opens its own Room instance on the hub's database name and closes it after every read.
        AppDatabase db = Room.databaseBuilder(context, AppDatabase.class, "vro_db").build();
        try {
            // Room rejects queries on the main thread by default, so the read runs on an executor
            // and get() blocks until it is done.
            return Executors.newSingleThreadExecutor().submit(() -> db.contactsDao().getAllContacts()).get();
        } finally {
            db.close();
        }
    }

    /**
     * The network in use before going offline, put back when going online again.
     */
    private NetworkInfo network;

    private void offline(boolean off) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (off) {
            network = manager.getActiveNetworkInfo();
        }
        // A null active network is what the app sees as being offline.
        shadowOf(manager).setActiveNetworkInfo(off ? null : network);
    }

    /**
     * Pulls the list down as a finger does, far enough to refresh. The layout calls its listener
     * when its spinner's view animation ends, which Robolectric does not play: the test calls it.
     */
    private void pull() throws Exception {
        SwipeRefreshLayout layout = hub.findViewById(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        // The finger moves from 20 to 400 pixels and lifts where it stopped.
        float[] ys = {20, 40, 200, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Every event shares the down time, is 20 ms after the one before it, and sits at x =
            // 50.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
        }
        // Proves the drag alone started the refresh before its listener is called by hand.
        assertTrue(layout.isRefreshing());
        // The listener is private and has no getter, so it is read through reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The dialog shown last whose view holds that id. */
    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Shown dialogs are kept in the order they appeared, so searching backwards finds the
        // newest match.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shown");
    }

    @Test
    public void opensOnTheContactListLoadedStoredAndRefreshed() throws Exception {
        // With no network and nothing stored yet, a new list can only show its empty message.
        offline(true);
        ContactListActivity empty = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        TextView noData = empty.findViewById(R.id.tvNoDataFound);
        host.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No Data Found.", noData.getText().toString());
        offline(false);

        openHub();
        // Contact 103 is the only favourite, so it comes first and the rest keep the server order.
        assertEquals(Arrays.asList("Carol Diaz", "Bob Chen", "Dave Patel", "Erin Walsh"), names());
        assertTrue(shows("Carol Diaz", R.id.spark_button, R.drawable.ic_star_on));
        assertTrue(shows("Bob Chen", R.id.spark_button, R.drawable.ic_star_off));
        // Login saved 101 as the login id.
        assertEquals("101", SessionManager.getLoginId(context));
        waitForStored(4);

        // erin becomes a favourite elsewhere: a pull reloads the list
        call("Addfavourite", new JSONObject().put("ContactID", "105"));
        try {
            pull();
            // Favourites 103 and 105 now lead in server order, followed by the others.
            host.waitFor(() -> names().equals(Arrays.asList("Carol Diaz", "Erin Walsh", "Bob Chen", "Dave Patel")));
            assertFalse(((SwipeRefreshLayout) hub.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        } finally {
            // Sending the same request again undoes the change, so later tests see the original
            // favourites.
            call("Addfavourite", new JSONObject().put("ContactID", "105"));
        }

        offline(true);
        // Offline, a new list can only fill from what the database saved.
        ContactListActivity cached = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        host.waitFor(() -> names(cached).size() == 4);
        // Compared as sets because rows read from the database need not keep the server order.
        assertEquals(new HashSet<>(SERVER_ORDER), new HashSet<>(names(cached)));
        offline(false);
    }

    @Test
    public void aPullOnTheListLeftEmptyByARefusedLoadLoadsIt() throws Exception {
        openHub();
        // the server refuses the stored key on the next first load, so that list stays empty
        String key = SessionManager.getUniqueKey(context);
        // This key makes the server refuse the next first load.
        SessionManager.setUniqueKey(context, "refused");
        hub = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        TextView noData = hub.findViewById(R.id.tvNoDataFound);
        host.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        // The real key is put back before the pull, so the reload succeeds.
        SessionManager.setUniqueKey(context, key);
        pull();
        host.waitFor(() -> names().size() == 4);
        assertFalse(((SwipeRefreshLayout) hub.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void searchesByNameSpecialityOrCountryWithFavouritesFirst() {
        openHub();
        EditText search = hub.findViewById(R.id.et_search);
        // "Erin Walsh" matches only through its capital E, so the match ignores case; contact 103
        // has no e and drops out.
        search.setText("e");
        assertEquals(Arrays.asList("Bob Chen", "Dave Patel", "Erin Walsh"), names());

        hub.findViewById(R.id.rb_speciality).performClick();
        // The chosen search type is stored in the session, not only on the radio button.
        assertEquals("Speciality", SessionManager.getSearchType(context));
        search.setText("o");
        // With favourites-first off, the matches keep the server order, so 102 comes before
        // favourite 103.
        assertEquals(Arrays.asList("Bob Chen", "Carol Diaz", "Dave Patel"), names());
        hub.findViewById(R.id.cb_favourites_first).performClick();
        assertEquals(Arrays.asList("Carol Diaz", "Bob Chen", "Dave Patel"), names());
        // Unticks again so the country search below runs in server order.
        hub.findViewById(R.id.cb_favourites_first).performClick();

        hub.findViewById(R.id.rb_country).performClick();
        search.setText("i");
        // "Canada" has no i, so only contact 102 drops out.
        assertEquals(Arrays.asList("Carol Diaz", "Dave Patel", "Erin Walsh"), names());
        search.setText("");
        // An empty query shows every contact again.
        assertEquals(SERVER_ORDER, names());
    }

    @Test
    public void starFlipsTheFavouriteAndRegroupsTheList() throws Exception {
        openHub();
        tap("Bob Chen", R.id.spark_button);
        // With 102 and 103 both starred, the favourites group keeps the server order.
        host.waitFor(() -> names().equals(Arrays.asList("Bob Chen", "Carol Diaz", "Dave Patel", "Erin Walsh")));
        assertTrue(shows("Bob Chen", R.id.spark_button, R.drawable.ic_star_on));
        // The backend's first contact is 102, so its Favorite field shows the saved star.
        assertTrue(call("getContacts", new JSONObject()).getJSONArray("Response").getJSONObject(0).getBoolean("Favorite"));

        tap("Bob Chen", R.id.spark_button);
        host.waitFor(() -> names().equals(Arrays.asList("Carol Diaz", "Bob Chen", "Dave Patel", "Erin Walsh")));
        assertTrue(shows("Bob Chen", R.id.spark_button, R.drawable.ic_star_off));
        assertFalse(call("getContacts", new JSONObject()).getJSONArray("Response").getJSONObject(0).getBoolean("Favorite"));
    }

    @Test
    public void presenceFollowsTheContactsSignalsAndTheHubsResumeAndPause() {
        openHub();
        // The hub answers a status check with its own id, 101.
        send("Checkstatus", "102");
        assertTrue(signals.contains("Returnstatus:101"));
        send("Returnstatus", "103");
        host.step(Duration.ofSeconds(3));
        // Contact 102 shows as online too, because its status check counted as a sign of life.
        assertEquals(View.VISIBLE, row("Bob Chen").findViewById(R.id.viewStatus).getVisibility());
        assertEquals(View.VISIBLE, row("Carol Diaz").findViewById(R.id.viewStatus).getVisibility());
        // Contact 104 never signalled, so it stays offline.
        assertEquals(View.INVISIBLE, row("Dave Patel").findViewById(R.id.viewStatus).getVisibility());

        send("OfflineUser", "102");
        assertEquals(View.INVISIBLE, row("Bob Chen").findViewById(R.id.viewStatus).getVisibility());

        signals.clear();
        controller.pause();
        host.step(Duration.ofMillis(100));
        // Pausing announces the user offline and sends nothing else.
        assertEquals(Arrays.asList("OfflineUser:101"), signals);
        controller.resume();
        host.step(Duration.ofMillis(100));
        // Only the first two are compared because replies to the resumed status check may follow.
        assertEquals(Arrays.asList("OfflineUser:101", "Checkstatus:101"), signals.subList(0, 2));
    }

    @Test
    public void pushedMessagesCountUntilTheirChatIsOpened() {
        openHub();
        // "Text" and "4" count toward the message badge and "image" toward the attachment badge:
        // two and one.
        for (String type : new String[]{"Text", "4", "image"}) {
            // as the push service broadcasts a chat message while the hub is in front
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("pushNotification")
                    .putExtra("FromID", 102).putExtra("IsType", type));
        }
        assertEquals("2", text("Bob Chen", R.id.msg_badge));
        assertEquals("1", text("Bob Chen", R.id.attach_badge));
        assertEquals("0", text("Carol Diaz", R.id.msg_badge));
        // The hub reports itself visible while it is resumed.
        assertTrue(MyApplication.isDashActivityVisible());

        row("Bob Chen").performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("102", open.getStringExtra("id"));
        assertTrue(open.getBooleanExtra("updateUI", false));
        controller.pause();
        assertFalse(MyApplication.isDashActivityVisible());
        MessagesActivity chat = Robolectric.buildActivity(MessagesActivity.class, open).setup().get();
        host.step(Duration.ofSeconds(1));
        chat.onBackPressed();
        controller.resume();
        // The counters are cleared only once the hub resumes after the chat closes.
        host.waitFor(() -> "0".equals(text("Bob Chen", R.id.msg_badge)) && "0".equals(text("Bob Chen", R.id.attach_badge)));
    }

    /** Opens a template dialog from bob's row, sends its second template and returns the text sent. */
    private String sendTemplate(int icon, String title, String list, String type) throws Exception {
        openHub();
        tap("Bob Chen", icon);
        Dialog dialog = dialogWith(R.id.lv_thank);
        // The dialog's search field holds its title.
        assertEquals(title, ((TextView) dialog.findViewById(R.id.edt_search)).getText().toString());
        RecyclerView templates = dialog.findViewById(R.id.lv_thank);
        // The template list is fetched straight from the backend, so row count and names can be
        // checked against it.
        JSONArray expected = call(list, new JSONObject()).getJSONArray("Response");
        host.waitFor(() -> templates.getChildCount() == expected.length());
        String chosen = expected.getJSONObject(1).getString("Name");
        assertEquals(chosen, ((TextView) templates.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        dialog.findViewById(R.id.iv_send).performClick();
        // Sending with no template chosen is refused with a toast and leaves the dialog open.
        assertEquals("Please select at least one.", ShadowToast.getTextOfLatestToast());
        templates.getChildAt(1).performClick();
        host.step(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, templates.getChildAt(1).findViewById(R.id.iv_check).getVisibility());
        // Choosing one row checks only that row.
        assertEquals(View.INVISIBLE, templates.getChildAt(0).findViewById(R.id.iv_check).getVisibility());

        dialog.findViewById(R.id.iv_send).performClick();
        toast("Successfully Sent.");
        assertFalse(dialog.isShowing());
        JSONObject web = null;
        // The last TextMessage signal wins if several were sent.
        for (String signal : signals) {
            if (signal.startsWith("TextMessage:")) {
                web = new JSONObject(signal.substring("TextMessage:".length()));
            }
        }
        assertNotNull(web);
        assertEquals(102, web.getInt("ContactID"));
        assertEquals(chosen, web.getString("message"));
        assertEquals(type, web.getString("type"));
        // Page one from id 0 of the chat with 102, whose first entry is the template just sent.
        JSONArray chat = call("GetChatHistory", new JSONObject().put("pagenumber", "1").put("lastID", "0")
                .put("Chat", new JSONObject().put("FromID", "102").put("Createddate", ""))).getJSONObject("Response").getJSONArray("ChatList");
        assertEquals(type, chat.getJSONObject(0).getString("IsType"));
        return chat.getJSONObject(0).getString("Message");
    }

    @Test
    public void announcementSendsTheChosenMessageTemplate() throws Exception {
        assertEquals("Thanks for joining the meeting.", sendTemplate(R.id.iv_thankyou, "Send Announcement", "MessageList", "4"));
    }

    @Test
    public void invitationSendsTheChosenInviteTemplate() throws Exception {
        assertEquals("You are invited to a case review.", sendTemplate(R.id.iv_invite, "Send Invitation", "InviteList", "5"));
    }

    @Test
    public void avatarShowsTheContactsProfileReadOnly() {
        openHub();
        tap("Bob Chen", R.id.ivUser);
        Dialog profile = dialogWith(R.id.edt_spe);
        assertEquals("Bob Chen", ((TextView) profile.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Orthopedics", ((TextView) profile.findViewById(R.id.edt_spe)).getText().toString());
        assertEquals("Canada", ((TextView) profile.findViewById(R.id.edt_country)).getText().toString());
        for (int id : new int[]{R.id.edt_first, R.id.edt_last, R.id.edt_title, R.id.edt_spe, R.id.edt_email, R.id.edt_pass, R.id.edt_country}) {
            assertFalse(profile.findViewById(id).isEnabled());
        }
        assertEquals(View.GONE, profile.findViewById(R.id.cvSubmit).getVisibility());
        profile.findViewById(R.id.iv_close).performClick();
        assertFalse(profile.isShowing());
    }

    @Test
    public void aRowMovedUpByARemovalOpensItsOwnContact() {
        openHub();
        String second = names().get(1);
        ((ContactsAdapter) list(hub).getAdapter()).removeItem(0);
        tap(second, R.id.ivUser);
        // The tapped row must open its own contact, not the one that used to sit at its new
        // position.
        assertEquals(second, ((TextView) dialogWith(R.id.edt_spe).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void contactsAddedToTheListAreAllReportedToIt() throws Exception {
        openHub();
        ContactsAdapter adapter = (ContactsAdapter) list(hub).getAdapter();
        // Records the adapter's insertion notices as strings.
        List<String> inserted = Host.insertions(adapter);
        waitForStored(4);
        adapter.addAll(stored().subList(0, 2));
        // The single entry "4+2" matches two rows added after the existing four, in one notice.
        assertEquals(Arrays.asList("4+2"), inserted);
    }

    @Test
    public void callGoesOnlyToAnOnlineContactThatIsFree() throws Exception {
        openHub();
        // Contact 104 never sent a status, so the call is refused as offline.
        tap("Dave Patel", R.id.iv_phone);
        assertEquals("You can't place a call when user is offline.", ShadowToast.getTextOfLatestToast());

        // A busy flag for 103 turns its phone icon red and blocks calls to it.
        send("InCall", new JSONObject().put("UserID", "103").put("InCallType", true).toString());
        assertTrue(shows("Carol Diaz", R.id.iv_phone, R.drawable.ic_phone_red));
        tap("Carol Diaz", R.id.iv_phone);
        assertEquals("User is busy at the moment.", ShadowToast.getTextOfLatestToast());

        send("Returnstatus", "102");
        host.step(Duration.ofSeconds(3));
        tap("Bob Chen", R.id.iv_phone);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Audio Call", choice.getListView().getAdapter().getItem(1));
        // Position 1 is "Audio Call"; the clicked view is not needed here, so null is passed.
        choice.getListView().performItemClick(null, 1, 1);
        Intent call = shadowOf(hub).getNextStartedActivity();
        assertEquals(IncomingCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("outgoing", call.getStringExtra("type"));
        assertEquals("Audio", call.getStringExtra("calltype"));
        assertEquals("102", call.getStringExtra("fromId"));
        assertEquals("Bob Chen", call.getStringExtra("displayName"));
        // The hub finishes when it hands over to the call screen.
        assertTrue(hub.isFinishing());
    }

    @Test
    public void callRequestSignalRingsAndOpensTheCallScreen() throws Exception {
        // ShadowMediaPlayer can only play sources it has media info for, so the default ringtone
        // is registered with 60 seconds of length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        openHub();
        // The request is addressed to 101, the logged-in user.
        send("CallRequest", new JSONObject().put("YourID", "101").put("OpenTokSession", "session-bob")
                .put("token", "token-bob").put("FullName", "Bob Chen").put("UserID", "102").toString());
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Bob Chen", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(host.service(MusicService.class).isPlaying());
        Intent call = shadowOf(hub).getNextStartedActivity();
        assertEquals(IncomingCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("Incoming", call.getStringExtra("type"));
        assertEquals("session-bob", call.getStringExtra("OpenTokSession"));
        assertEquals("102", call.getStringExtra("fromId"));
        assertTrue(hub.isFinishing());
        // Stopped here so the ringing service does not carry into the next test.
        context.stopService(new Intent(context, MusicService.class));
    }

    @Test
    public void passwordChangedElsewhereClearsTheDataAndOpensTheLogin() throws Exception {
        openHub();
        waitForStored(4);
        String key = SessionManager.getUniqueKey(context);
        // Changing the password on the server makes the stored key stop working.
        call("ChangePassword", new JSONObject().put("OldPassword", "alice123").put("NewPassword", "alice456"));
        try {
            ContactListActivity next = Robolectric.buildActivity(ContactListActivity.class).setup().get();
            // The next list to open sends the user back to the login screen.
            assertNotNull(host.next(next, DashboardActivity.class));
            assertTrue(next.isFinishing());
            assertEquals("", SessionManager.getUniqueKey(context));
            assertTrue(stored().isEmpty());
        } finally {
            // The old key is restored first, because the request that changes the password back
            // must carry it.
            SessionManager.setUniqueKey(context, key);
            call("ChangePassword", new JSONObject().put("OldPassword", "alice456").put("NewPassword", "alice123"));
        }
    }

    @Test
    public void meetingRoomOpensAsHostAndTheHubToastsItsEnd() throws Exception {
        // Granted up front so the meeting screen starts without asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openHub();
        // an earlier call's session is still set
        Constants.session = "session-bob";
        Constants.token = "token-bob";
        List<String> room = new ArrayList<>();
        // Joins the user's own meeting session, to see what the meeting screen signals there.
        Session guest = new Session.Builder(context, "key-1", "session-alice").build();
        guest.setSignalListener((session, type, data, connection) -> room.add(type));
        guest.connect("token-guest");
        try {
            hub.findViewById(R.id.iv_meeting_room).performClick();
            MainActivity meeting = host.next(hub, MainActivity.class);
            // The room gets the screen's first signal even though an older call's session is still
            // set in the constants.
            host.waitFor(() -> room.contains("initScreenView"));

            // The guest's stop signal ends the meeting, which returns to the list and toasts.
            guest.sendSignal("stopPublish", "stopPublish");
            host.step(Duration.ofMillis(100));
            assertNotNull(host.next(meeting, ContactListActivity.class));
            toast("Call Ended.");
            assertFalse(Constants.isFromCall);
        } finally {
            guest.disconnect();
        }
    }
}
