/*
 * Drives MyFirebaseMessagingService directly with hand-built data messages and checks every
 * outcome a push can have: local broadcasts caught by the receiver registered in setUp,
 * notifications read from the shadow NotificationManager, rows in the Room database, and started
 * services and activities. setUp logs user 101 in through the API and copies the reply into
 * SessionManager. It then marks every screen as paused, clears the in-call flag and ends any
 * meetings left open, so each test starts from a backgrounded app in no call. Each test sends
 * messages through push, which returns only after the service callback has finished and the host
 * has stepped, so assertions see the results.
 */
package com.obdelio;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.google.firebase.messaging.RemoteMessage;
import com.obdelio.Activity.IncomingCallActivity;
import com.obdelio.Activity.MainActivity;
import com.obdelio.Activity.tablet.ContactListActivity;
import com.obdelio.Activity.tablet.DashboardActivity;
import com.obdelio.Activity.tablet.MessagesActivity;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.MusicService;
import com.obdelio.AppUtils.ServiceCallback;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.Database.AppDatabase;
import com.obdelio.FCM.MyFirebaseMessagingService;
import com.obdelio.Model.response.MessageResponse;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes: the test plays Firebase, delivering data messages to MyFirebaseMessagingService on a
 * worker thread as Firebase does, for alice (101) logged in against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * JUnit builds a new PushTest for every test method, so each test gets its own Host and
     * receiver.
     */
    private final Host host = new Host();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every intent the receiver gets, in arrival order; index 0 is the first broadcast since
     * setUp, and the last entry is the newest.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            broadcasts.add(intent);
        }
    };
    /**
     * Created fresh in setUp through Robolectric's service controller; push calls
     * onMessageReceived on it directly.
     */
    private MyFirebaseMessagingService service;
    /**
     * Uniquekey from the login reply for user 101; it is stored as the session key and passed to
     * EndMeeting.
     */
    private String alice;

    @Before
    public void setUp() throws Exception {
        Host.useBackend();
        // The Response object carries every key the app stores at login; each is copied into
        // SessionManager below, so the service finds a logged-in user.
        JSONObject login = api("login", "{UserName:'alice@example.com',Password:'alice123'}").getJSONObject("Response");
        alice = login.getString("Uniquekey");
        SessionManager.setUniqueKey(context, alice);
        SessionManager.setLoginId(context, "101");
        SessionManager.saveUserData(context, "alice@example.com", "alice123", "Alice Morgan");
        SessionManager.saveData(context, login.getString("apiKey"), login.getString("OpenTokSession"), login.getString("token"));
        SessionManager.setPublicsessionID(context, login.getString("publicsessionID"));
        SessionManager.setPublictoken(context, login.getString("publictoken"));
        // the app in the background, in no call (earlier tests may have left calls and screens)
        MyApplication.activityPaused();
        MyApplication.activityIncomingPaused();
        MyApplication.dashActivityPaused();
        // inCall is a static flag that lives as long as the JVM, so it is reset here instead of
        // being relied on to start false.
        Constants.inCall = false;
        api("EndMeeting", "{Uniquekey:'" + alice + "'}");
        // The second EndMeeting needs user 102's key, which comes from a fresh login made inside
        // the string concatenation.
        api("EndMeeting", "{Uniquekey:'" + api("login", "{UserName:'bob@example.com',Password:'bob123'}")
                .getJSONObject("Response").getString("Uniquekey") + "'}");
        // Only these three local actions reach broadcasts; INCOMING_CALL goes through the
        // application's broadcasts and is read from the shadow application instead.
        IntentFilter filter = new IntentFilter("pushNotification");
        filter.addAction("CALL_RESPONSE");
        filter.addAction("CANCEL_CALL");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @After
    public void tearDown() {
        // LocalBroadcastManager is one instance per process, so without unregistering, this test's
        // receiver would keep collecting during later tests.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /** Delivers a data message as Firebase does, off the main thread. */
    private void push(String... pairs) throws Exception {
        // pairs alternate key and value; an odd count throws on the last key. Example:
        // push("Type", "Cancel_Call") builds a Bundle with the single entry Type=Cancel_Call.
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        // get() blocks until onMessageReceived returns and rethrows any exception it raised,
        // wrapped in ExecutionException, so a failing service fails the test.
        Executors.newSingleThreadExecutor().submit(() -> service.onMessageReceived(new RemoteMessage(data))).get();
        // The 100 ms step lets work the service posted back to the main thread run before the
        // caller asserts.
        host.step(Duration.ofMillis(100));
    }

    /**
     * A text chat from 102 to 101 where only ID and MisscallType vary and the text is "Hello " +
     * id, so chatPush("901", "0") must yield "Hello 901" everywhere.
     */
    private void chatPush(String id, String misscallType) throws Exception {
        push("Type", "Message", "Message", "Hello " + id, "IsType", "Text", "FromName", "Bob Chen", "ToName", "Alice Morgan",
                "FromID", "102", "ToID", "101", "ID", id, "ThumbnailURL", "", "MisscallType", misscallType,
                "Createddate", "2026-12-16T10:00:00.000", "IsRead", "false");
    }

    private List<MessageResponse> stored() throws Exception {
        // Opens the database file named vro_db for one query and closes it afterwards. The query
        // runs on another thread because Room by default refuses queries on the main thread.
        AppDatabase db = Room.databaseBuilder(context, AppDatabase.class, "vro_db").build();
        try {
            // Only the conversation between 102 and 101 is read; tests take index 0 as the first
            // stored message.
            return Executors.newSingleThreadExecutor().submit(() -> db.messagesDao().getAllMessages("102", "101")).get();
        } finally {
            db.close();
        }
    }

    /**
     * All notifications posted during this test, in posting order, as recorded by the Robolectric
     * shadow.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void nothingHappensWithoutALogin() throws Exception {
        // With an empty Uniquekey, neither a chat nor a call request addressed to 101 may
        // broadcast, notify, store or start a service.
        SessionManager.setUniqueKey(context, "");
        chatPush("900", "0");
        push("Type", "Call_Request", "YourID", "101", "UserID", "102", "FullName", "Bob Chen", "OpenTokSession", "call-1", "token", "t");
        assertTrue(broadcasts.isEmpty());
        assertTrue(notifications().isEmpty());
        assertTrue(stored().isEmpty());
        // null here means no service was started, including the MusicService that a logged-in call
        // request starts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void backgroundMessageIsStoredAndNotifiedForTheListedTypes() throws Exception {
        chatPush("901", "0");
        // With no screen in front, one chat is broadcast, stored and notified. Its notification
        // opens MessagesActivity for sender 102, with isFrom set to Push.
        assertEquals("Hello 901", broadcasts.get(0).getStringExtra("Message"));
        assertEquals("Hello 901", stored().get(0).getMessage());
        Notification notification = notifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("102", open.getStringExtra("FromID"));
        assertEquals("Push", open.getStringExtra("isFrom"));

        // a missed-call row (MisscallType 1) is not among the types the code lists
        chatPush("902", "1");
        // Both counts stay at 1: the push with ID 902 added neither a broadcast nor a row.
        assertEquals(1, broadcasts.size());
        assertEquals(1, stored().size());
    }

    @Test
    public void aSecondSendersNotificationOpensTheSecondSendersChat() throws Exception {
        // Two senders in a row: the newest notification must carry the second sender's name in its
        // title and FromID 103 in its intent, not the first sender's.
        chatPush("904", "0");
        push("Type", "Message", "Message", "Hi", "IsType", "Text", "FromName", "Carol Diaz", "ToName", "Alice Morgan",
                "FromID", "103", "ToID", "101", "ID", "905", "ThumbnailURL", "", "MisscallType", "0",
                "Createddate", "2026-12-16T10:01:00.000", "IsRead", "false");
        Notification latest = notifications().get(notifications().size() - 1);
        assertTrue(latest.extras.getString(Notification.EXTRA_TITLE).contains("Carol Diaz"));
        assertEquals("103", shadowOf(latest.contentIntent).getSavedIntent().getStringExtra("FromID"));
    }

    @Test
    public void messageWhileItsChatIsOpenIsAddedThere() throws Exception {
        // ServiceCallback is started first and given a second to run before any screen opens.
        context.startService(new Intent(context, ServiceCallback.class));
        host.step(Duration.ofSeconds(1));
        String bob = api("login", "{UserName:'bob@example.com',Password:'bob123'}").getJSONObject("Response").getString("Uniquekey");
        // A first message from 102 gives the open chat at least one row; rows records the count
        // before the push.
        api("SendMessage", "{Uniquekey:'" + bob + "',ContactIDS:'101',Chat:{IsType:'Text',Message:'first',ToID:'101'}}");
        Intent intent = new Intent(context, MessagesActivity.class).putExtra("id", "102").putExtra("loginId", "101")
                .putExtra("name", "Bob Chen").putExtra("isFrom", "contact");
        MessagesActivity chat = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
        RecyclerView list = chat.findViewById(R.id.lv_messages);
        host.waitFor(() -> list.getAdapter().getItemCount() > 0);
        int rows = list.getAdapter().getItemCount();

        api("SendMessage", "{Uniquekey:'" + bob + "',ContactIDS:'101',Chat:{IsType:'Text',Message:'pushed',ToID:'101'}}");
        // Takes the newest stored row of the 102 to 101 history (index 0 of ChatList) and turns
        // its fields into key/value pairs after Type=Message. The pushed data therefore matches
        // what the backend holds.
        JSONObject row = api("GetChatHistory", "{Uniquekey:'" + alice + "',pagenumber:1,Chat:{FromID:'102',Createddate:''}}")
                .getJSONObject("Response").getJSONArray("ChatList").getJSONObject(0);
        List<String> pairs = new ArrayList<>(Arrays.asList("Type", "Message"));
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            pairs.add(key);
            pairs.add(row.getString(key));
        }
        // With the chat for 102 open, the message is broadcast and lands in that list as exactly
        // one more row, and no notification is posted.
        push(pairs.toArray(new String[0]));
        assertEquals("pushed", broadcasts.get(0).getStringExtra("Message"));
        host.waitFor(() -> list.getAdapter().getItemCount() == rows + 1);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void messageWhileTheHubIsInFrontCountsStoresAndNotifies() throws Exception {
        context.startService(new Intent(context, ServiceCallback.class));
        host.step(Duration.ofSeconds(1));
        // Waits until the hub has laid out all four contact rows, so the badge lookup below can
        // find the sender's row.
        ContactListActivity hub = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        RecyclerView list = hub.findViewById(R.id.lvSearch);
        host.waitFor(() -> list.getChildCount() == 4);
        chatPush("903", "0");
        // Polls for the row whose tv_user is the sender's name to show 1 in msg_badge; it keeps
        // waiting while that row is absent.
        host.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if ("Bob Chen".equals(((TextView) row.findViewById(R.id.tv_user)).getText().toString())) {
                    return "1".equals(((TextView) row.findViewById(R.id.msg_badge)).getText().toString());
                }
            }
            return false;
        });
        // Besides the badge, the message is stored and notified, and the notification opens the
        // chat with 102.
        assertEquals("Hello 903", stored().get(0).getMessage());
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("102", open.getStringExtra("FromID"));
    }

    @Test
    public void callRequestForThisUserRingsAndNotifies() throws Exception {
        // YourID 103 is not the logged-in user, so this request posts nothing; only the second
        // request, addressed to 101, rings.
        push("Type", "Call_Request", "YourID", "103", "UserID", "102", "FullName", "Bob Chen", "OpenTokSession", "call-1", "token", "t");
        assertTrue(notifications().isEmpty());

        push("Type", "Call_Request", "YourID", "101", "UserID", "102", "FullName", "Bob Chen", "OpenTokSession", "call-1", "token", "t");
        // The notification passes session, token, caller name and both ids to IncomingCallActivity
        // with type Incoming. MusicService is running, and INCOMING_CALL went out with the same
        // session.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(IncomingCallActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Incoming", open.getStringExtra("type"));
        assertEquals("call-1", open.getStringExtra("OpenTokSession"));
        assertEquals("t", open.getStringExtra("token"));
        assertEquals("Bob Chen", open.getStringExtra("name"));
        assertEquals("102", open.getStringExtra("fromId"));
        assertEquals("101", open.getStringExtra("loginId"));
        assertNotNull(host.service(MusicService.class));
        Intent incoming = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("INCOMING_CALL", incoming.getAction());
        assertEquals("call-1", incoming.getStringExtra("OpenTokSession"));
    }

    @Test
    public void callScreenInFrontGetsTheCallResponseAndTheCancel() throws Exception {
        context.startService(new Intent(context, ServiceCallback.class));
        // Registers a 60 000 ms duration with no preparation delay for the default ringtone URI,
        // so the shadow MediaPlayer has info for that source when the outgoing screen plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        host.step(Duration.ofSeconds(1));
        Intent outgoing = new Intent(context, IncomingCallActivity.class).putExtra("type", "outgoing").putExtra("name", "Bob Chen")
                .putExtra("displayName", "Bob Chen").putExtra("fromId", "102").putExtra("loginId", "101").putExtra("calltype", "Audio");
        ActivityController<IncomingCallActivity> screen = Robolectric.buildActivity(IncomingCallActivity.class, outgoing).setup();
        // The outgoing call to 102 is considered set up once the stored session begins with call-.
        host.waitFor(() -> SessionManager.getSession(context).startsWith("call-"));
        // A Reject response shows its RejectMessage as a toast and is relayed as a CALL_RESPONSE
        // local broadcast.
        push("Type", "Call_Response", "CallType", "Reject", "RejectMessage", "In a meeting");
        host.waitFor(() -> "In a meeting".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("CALL_RESPONSE", broadcasts.get(0).getAction());
        // Each round destroys the screen and ends the meeting, so the next outgoing call starts
        // from no call.
        screen.pause().stop().destroy();
        api("EndMeeting", "{Uniquekey:'" + alice + "'}");

        screen = Robolectric.buildActivity(IncomingCallActivity.class, outgoing).setup();
        host.waitFor(() -> !SessionManager.getSession(context).isEmpty());
        push("Type", "Call_Response", "CallType", "Accept", "RejectMessage", "");
        // An Accept response moves the call screen on to MainActivity.
        assertEquals(MainActivity.class.getName(), host.next(screen.get(), MainActivity.class).getClass().getName());
        screen.pause().stop().destroy();
        api("EndMeeting", "{Uniquekey:'" + alice + "'}");

        // An incoming call screen with MusicService already running; Cancel_Call must broadcast
        // CANCEL_CALL, stop the music service and send the screen to ContactListActivity.
        Intent incoming = new Intent(context, IncomingCallActivity.class).putExtra("type", "Incoming").putExtra("OpenTokSession", "call-x")
                .putExtra("token", "t").putExtra("name", "Bob Chen").putExtra("fromId", "102").putExtra("loginId", "101");
        context.startService(new Intent(context, MusicService.class));
        screen = Robolectric.buildActivity(IncomingCallActivity.class, incoming).setup();
        host.step(Duration.ofMillis(100));
        assertNotNull(host.service(MusicService.class));
        push("Type", "Cancel_Call");
        assertEquals("CANCEL_CALL", broadcasts.get(broadcasts.size() - 1).getAction());
        host.waitFor(() -> host.service(MusicService.class) == null);
        assertEquals(ContactListActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newTokenIsStoredAndSentWithTheNextLogin() throws Exception {
        // The token is handed over directly; it must land in SessionManager and then go out as
        // AndroidDeviceID in the next login request.
        service.onNewToken("device-token-7");
        assertEquals("device-token-7", SessionManager.getDeviceToken(context));

        // a login server that records what the login sends
        String[] sent = new String[1];
        // Port 0 lets the system choose a free port, read back through getAddress. The handler
        // keeps the raw request body and answers with a failed login.
        HttpServer spy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        spy.createContext("/", exchange -> {
            // With the \A delimiter, next() returns the whole request body as one token.
            sent[0] = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            byte[] reply = "{\"Message\":\"Failed\",\"Response\":\"Username or password does not match\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        spy.start();
        try {
            // apiBaseUrl is static, so this points the login screen built below at the local
            // server.
            Constants.apiBaseUrl = "http://127.0.0.1:" + spy.getAddress().getPort() + "/api/MobileAPI/";
            DashboardActivity login = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.edtUserName)).setText("alice@example.com");
            ((EditText) login.findViewById(R.id.edtPassword)).setText("alice123");
            login.findViewById(R.id.rlLogin).performClick();
            host.waitFor(() -> sent[0] != null);
            assertEquals("device-token-7", new JSONObject(sent[0]).getString("AndroidDeviceID"));
        } finally {
            // stop(0) closes the server at once, without waiting for exchanges still open.
            spy.stop(0);
        }
    }

    /**
     * Parses body with org.json, which accepts the single quotes and unquoted names used in the
     * strings above, then posts it as the named call.
     */
    private static JSONObject api(String name, String body) throws Exception {
        return Host.api(name, new JSONObject(body));
    }
}
