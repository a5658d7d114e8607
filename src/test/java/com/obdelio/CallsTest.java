/*
 * Robolectric tests for one-to-one calls between users 101 and 102, with the app acting as either
 * party. setUp logs both in on the backend, stores 101's session data, starts the presence service
 * and joins a separate OpenTok session. That session's listener records every signal it receives
 * as "type data" in signals. Tests assert on that list, on toasts, on the next started activity
 * and on the missed-call rows the backend returns. Screens open only through open and close only
 * through close, which also ends both users' meetings, so no call carries over into the next step
 * or test.
 */
package com.obdelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obdelio.Activity.IncomingCallActivity;
import com.obdelio.Activity.MainActivity;
import com.obdelio.Activity.tablet.ContactListActivity;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.HandleCallService;
import com.obdelio.AppUtils.MusicService;
import com.obdelio.AppUtils.MyAlarmService;
import com.obdelio.AppUtils.ServiceCallback;
import com.obdelio.AppUtils.SessionManager;
import com.opentok.android.Session;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls between alice (101) and bob (102) through the call screen and the call services, against
 * the backend stand-in; the test plays the other party with its own session on the public session.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    /**
     * Class names compared with the next started intent: the hub is reached after a call ends or
     * is refused, the meeting screen after an accept.
     */
    private static final String HUB = ContactListActivity.class.getName();
    private static final String MEETING = MainActivity.class.getName();

    private final Host host = new Host();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each entry is the signal type, a space, then its JSON data. open and ringing clear it, so a
     * check sees only signals sent after that point.
     */
    private final List<String> signals = new ArrayList<>();
    private String alice;
    private String bob;
    /**
     * Lower bound on Createddate for missedCalls, set by open, so rows from earlier rounds of the
     * same test are excluded.
     */
    private String since;
    private Session peer;
    /**
     * The one call screen alive at a time. close tears it down before open builds another.
     */
    private ActivityController<IncomingCallActivity> screen;

    @Before
    public void setUp() throws Exception {
        Host.useBackend();
        // org.json's parser accepts these single-quoted literals with unquoted keys.
        JSONObject login = api("login", "{UserName:'alice@example.com',Password:'alice123'}").getJSONObject("Response");
        alice = login.getString("Uniquekey");
        bob = api("login", "{UserName:'bob@example.com',Password:'bob123'}").getJSONObject("Response").getString("Uniquekey");
        // 101's key, call session, token and public session are stored before the presence service
        // is started below.
        SessionManager.saveData(context, login.getString("apiKey"), login.getString("OpenTokSession"), login.getString("token"));
        SessionManager.setPublicsessionID(context, login.getString("publicsessionID"));
        SessionManager.setPublictoken(context, login.getString("publictoken"));
        context.startService(new Intent(context, ServiceCallback.class));
        host.step(Duration.ofSeconds(1));
        // ShadowMediaPlayer only prepares data sources it has been told about. The default
        // ringtone is registered as 60 s long so MusicService can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Plays the other party on the public session named here, so it receives whatever the app
        // signals there.
        peer = new Session.Builder(context, "key-1", "session-public").build();
        peer.setSignalListener((session, type, data, connection) -> signals.add(type + " " + data));
        peer.connect("token-public");
        host.step(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() throws Exception {
        // Reset first, so a scheduler override set by a test never outlives it.
        RxJavaPlugins.reset();
        close();
        peer.disconnect();
        // Ends meetings even when no screen was open, because close ends them only when it closed
        // one.
        endCalls();
    }

    /** Outgoing call from alice to bob, as the contact list starts it. */
    private IncomingCallActivity callBob() throws Exception {
        // Makes the app act as 101. The FullName that the CallRequest signal carries comes from
        // the name stored here.
        SessionManager.setUniqueKey(context, alice);
        SessionManager.saveUserData(context, "alice@example.com", "alice123", "Alice Morgan");
        return open("type", "outgoing", "name", "Bob Chen", "displayName", "Bob Chen", "fromId", "102", "loginId", "101", "calltype", "Audio");
    }

    /** Alice's call once it rings at bob's, with the signals so far cleared. */
    private IncomingCallActivity ringing() throws Exception {
        // The wait for CallRequest means the screen has reached ringing. Clearing afterwards
        // leaves only the signals caused by the test's next action.
        IncomingCallActivity call = callBob();
        signal("CallRequest");
        signals.clear();
        return call;
    }

    /** Alice calls bob at the backend; bob's ringtone plays and his screen opens as the call notification opens it. */
    private IncomingCallActivity fromAlice() throws Exception {
        // Closes before the backend places the call, because the close inside open would otherwise
        // end the call just requested.
        close();
        // The backend places the call as 101 and replies with the call's own session and token,
        // which the screen below receives as extras.
        JSONObject call = api("CallRequest", "{Uniquekey:'" + alice + "',CallRequestViewModel:{ContactID:'102',CallTime:''}}").getJSONObject("Response");
        SessionManager.setUniqueKey(context, bob);
        context.startService(new Intent(context, MusicService.class));
        host.step(Duration.ofMillis(100));
        // The ringtone must already be playing, so later checks can see that an accept, decline or
        // cancel stops MusicService.
        assertTrue(MusicService.getInstance().isPlaying());
        return open("type", "Incoming", "OpenTokSession", call.getString("OpenTokSession"), "token", call.getString("token"),
                "name", "Alice Morgan", "fromId", "101", "loginId", "102");
    }

    private IncomingCallActivity open(String... extras) throws Exception {
        close();
        Intent intent = new Intent(context, IncomingCallActivity.class);
        // Even indices are keys and odd indices their values, for example "type", "outgoing".
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        signals.clear();
        // Formatted to the millisecond in the default time zone and set one millisecond back, so a
        // row stored in the same millisecond the screen opens still counts.
        since = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(new Date(System.currentTimeMillis() - 1));
        screen = Robolectric.buildActivity(IncomingCallActivity.class, intent).setup();
        return screen.get();
    }

    private void close() throws Exception {
        if (screen != null) {
            // Runs the rest of the lifecycle so the screen's own teardown happens, then ends both
            // users' meetings.
            screen.pause().stop().destroy();
            screen = null;
            endCalls();
        }
    }

    private void endCalls() throws Exception {
        api("EndMeeting", "{Uniquekey:'" + alice + "'}");
        api("EndMeeting", "{Uniquekey:'" + bob + "'}");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The class of the activity the screen starts next. */
    private String started(Activity from) {
        // The one-element array lets the lambda pass the intent out. getNextStartedActivity
        // removes the intent it returns, so the first non-null one must be kept.
        Intent[] next = new Intent[1];
        host.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    /** The data of the other party's first signal of that type, once it arrives. */
    private JSONObject signal(String type) throws Exception {
        String[] found = new String[1];
        // After filter, only matching signals reach peek, and findFirst stops at the first one.
        // found therefore holds the earliest signal of that type.
        host.waitFor(() -> signals.stream().filter(s -> s.startsWith(type + " ")).peek(s -> found[0] = s).findFirst().isPresent());
        // Drops the type and its space: for "InCall {...}" with type InCall, substring(7) leaves
        // the JSON.
        return new JSONObject(found[0].substring(type.length() + 1));
    }

    /** The missed-call rows the backend keeps for that user from that contact since the screen opened. */
    private String missedCalls(String key, String from) throws Exception {
        JSONArray rows = api("GetChatHistory", "{Uniquekey:'" + key + "',pagenumber:1,lastID:0,Chat:{FromID:'" + from
                + "',Createddate:'" + since + "'}}").getJSONObject("Response").getJSONArray("ChatList");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            out.append(i > 0 ? ", " : "").append(rows.getJSONObject(i).getString("MisscallType")).append(' ')
                    .append(rows.getJSONObject(i).getString("Message"));
        }
        return out.toString();
    }

    /**
     * Polls, because these rows appear only after a service's request completes. Checked
     * exceptions are wrapped because the wait condition cannot throw them.
     */
    private void waitForMissedCalls(String expected) {
        host.waitFor(() -> {
            try {
                return expected.equals(missedCalls(bob, "101"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Posts to the backend stand-in as another device of that user would. */
    private static JSONObject api(String name, String body) throws Exception {
        // Goes straight to the backend, not through the app, so it needs no open screen.
        return Host.api(name, new JSONObject(body));
    }

    @Test
    public void outgoingCallRingsAndSignalsTheCallee() throws Exception {
        // Holds all io work, so the screen can be checked as it is before any network reply
        // arrives.
        TestScheduler held = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> held);
        IncomingCallActivity call = callBob();
        assertEquals("Connecting", text(call, R.id.txtCalling));
        assertEquals("Bob Chen", text(call, R.id.txtName));
        // Reset comes before triggerActions, so work scheduled by the held actions runs on the
        // normal io scheduler.
        RxJavaPlugins.reset();
        held.triggerActions();

        JSONObject request = signal("CallRequest");
        assertEquals("Ringing", text(call, R.id.txtCalling));
        // The call gets its own session, and the caller's stored session and token now match it.
        assertTrue(request.getString("OpenTokSession").startsWith("call-"));
        assertEquals(request.getString("OpenTokSession"), SessionManager.getSession(context));
        assertEquals(request.getString("token"), SessionManager.getToken(context));
        assertEquals("102", request.getString("YourID"));
        assertEquals("101", request.getString("UserID"));
        assertEquals("Alice Morgan", request.getString("FullName"));
        JSONObject inCall = signal("InCall");
        assertEquals("101", inCall.getString("UserID"));
        assertTrue(inCall.getBoolean("InCallType"));
        // Because open cleared the list, this shows InCall was sent before CallRequest.
        assertTrue(signals.get(0).startsWith("InCall "));
    }

    @Test
    public void calleeAcceptsOrRejects() throws Exception {
        IncomingCallActivity call = ringing();
        // The peer answers as the callee's app would. Callingtype carries the call kind on accept
        // and the reason text on reject.
        peer.sendSignal("Confirmation", "{CallerID:'101',Type:'Accepted',Callingtype:'Audio'}");
        assertEquals(MEETING, started(call));

        call = ringing();
        peer.sendSignal("Confirmation", "{CallerID:'101',Type:'Rejected',Callingtype:'I will call back shortly'}");
        assertEquals(HUB, started(call));
        assertEquals("I will call back shortly", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callerHangsUpWhileRinging() throws Exception {
        // Checks both ways to hang up: the decline button, and back followed by confirming the
        // dialog.
        for (boolean back : new boolean[]{false, true}) {
            IncomingCallActivity call = ringing();
            if (back) {
                call.onBackPressed();
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            } else {
                call.findViewById(R.id.imgDecline).performClick();
            }
            assertEquals(HUB, started(call));
            assertEquals("You cancelled call", ShadowToast.getTextOfLatestToast());
            JSONObject missed = signal("MissedCalled");
            assertEquals("102", missed.getString("ContactID"));
            assertEquals("101", missed.getString("CallerID"));
            // InCall with false marks 101 free again once the call is cancelled.
            assertEquals(false, signal("InCall").getBoolean("InCallType"));
            // A cancelled ringing call is stored for the callee as type 1.
            assertEquals("1 Missed call", missedCalls(bob, "101"));
        }
    }

    /** The caller leaves a ringing call and comes back to it through the notification it posted. */
    @Test
    public void ringingCallReopenedFromItsNotificationClearsIt() throws Exception {
        ringing();
        // Stopping the ringing screen leaves one posted notification. Its saved content intent
        // rebuilds the screen, which must show ringing again and leave no notification.
        screen.pause().stop();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        screen.destroy();
        screen = Robolectric.buildActivity(IncomingCallActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup();
        assertEquals("Ringing", text(screen.get(), R.id.txtCalling));
        assertEquals(0, shadowOf(manager).size());
    }

    /** The accept stops the presence service, whose session leaves with it. */
    @Test
    public void acceptedCallTakesTheCalleeOffThePublicSession() throws Exception {
        // Taken before the accept, so the same session object can be checked after its service has
        // gone.
        Session presence = ServiceCallback.getInstance();
        IncomingCallActivity call = fromAlice();
        call.findViewById(R.id.imgAccept).performClick();
        assertEquals(MEETING, started(call));
        // The service stops asynchronously, so the test waits until Host no longer finds it.
        host.waitFor(() -> host.service(ServiceCallback.class) == null);
        assertNull(presence.getConnection());
    }

    @Test
    public void calleeAcceptsAudioOrVideo() throws Exception {
        for (String kind : new String[]{"Audio", "Video"}) {
            IncomingCallActivity call = fromAlice();
            // Each round starts a fresh incoming call. The accept button answers with Audio, the
            // video button with Video.
            assertEquals("Incoming Call", text(call, R.id.txtCalling));
            assertEquals("Alice Morgan", text(call, R.id.txtName));
            call.findViewById(kind.equals("Audio") ? R.id.imgAccept : R.id.imgVideo).performClick();

            assertEquals(MEETING, started(call));
            JSONObject confirmation = signal("Confirmation");
            assertEquals("101", confirmation.getString("CallerID"));
            assertEquals("Accepted", confirmation.getString("Type"));
            assertEquals(kind, confirmation.getString("Callingtype"));
            assertNull(host.service(MusicService.class));
            // The call's session and token from the intent end up in Constants, and the call kind
            // in SessionManager.
            assertEquals(call.getIntent().getStringExtra("OpenTokSession"), Constants.session);
            assertEquals(call.getIntent().getStringExtra("token"), Constants.token);
            assertEquals(kind, SessionManager.getCallType(context));
            // the accept stopped the presence service; the hub starts it again after the call
            context.startService(new Intent(context, ServiceCallback.class));
        }
    }

    @Test
    public void calleeDeclinesWithAReason() throws Exception {
        String[] reasons = {"Can't take the call right now as busy", "I will call back shortly", "Please call in a few minutes"};
        for (int i = 0; i < reasons.length; i++) {
            IncomingCallActivity call = fromAlice();
            call.findViewById(R.id.imgDecline).performClick();
            // The decline opens an AppCompat list dialog of three reasons. Item i is clicked with
            // a view built from the adapter, so no layout of the dialog is needed.
            ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals(3, items.getCount());
            items.performItemClick(items.getAdapter().getView(i, null, items), i, i);

            assertEquals(HUB, started(call));
            JSONObject confirmation = signal("Confirmation");
            assertEquals("101", confirmation.getString("CallerID"));
            assertEquals("Rejected", confirmation.getString("Type"));
            assertEquals(reasons[i], confirmation.getString("Callingtype"));
            // A decline with a reason is stored as type 3, with the reason as its message.
            assertEquals("3 " + reasons[i], missedCalls(bob, "101"));
            // The ringtone service must be gone before the next round, where fromAlice asserts
            // that a new one plays.
            host.waitFor(() -> host.service(MusicService.class) == null);
        }
    }

    @Test
    public void callerCancelsOrAnswersByBroadcast() throws Exception {
        IncomingCallActivity call = fromAlice();
        // another user's call does not stop bob's ringing
        peer.sendSignal("InCall", "{UserID:'103',InCallType:true}");
        // A full second with no new screen and the ringtone still on shows that InCall for user
        // 103 was ignored.
        host.step(Duration.ofSeconds(1));
        assertNull(shadowOf(call).getNextStartedActivity());
        assertNotNull(host.service(MusicService.class));
        // MissedCalled from caller 101 to 102 ends the ringing and returns to the hub.
        peer.sendSignal("MissedCalled", "{ContactID:'102',Name:'Bob Chen',CallerID:'101'}");
        assertEquals(HUB, started(call));
        assertNull(host.service(MusicService.class));

        call = fromAlice();
        // Local broadcasts reach the screen's receivers. CANCEL_CALL ends an incoming call.
        // CALL_RESPONSE answers an outgoing one, and a reject's RejectMessage is shown as a toast.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("CANCEL_CALL"));
        assertEquals(HUB, started(call));
        assertNull(host.service(MusicService.class));

        call = ringing();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("CALL_RESPONSE").putExtra("CallType", "Accept"));
        assertEquals(MEETING, started(call));
        call = ringing();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("CALL_RESPONSE")
                .putExtra("CallType", "Reject").putExtra("RejectMessage", "In a meeting"));
        assertEquals(HUB, started(call));
        assertEquals("In a meeting", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void servicesAnswerForTheCallee() throws Exception {
        IncomingCallActivity call = fromAlice();
        // MyAlarmService, given the caller's ID, answers on the callee's behalf. It sends Not
        // available, the backend stores a type 2 row, and the ringtone stops.
        context.startService(new Intent(context, MyAlarmService.class).putExtra("fromId", "101"));
        assertEquals(HUB, started(call));
        JSONObject confirmation = signal("Confirmation");
        assertEquals("101", confirmation.getString("CallerID"));
        assertEquals("Not available", confirmation.getString("Type"));
        assertEquals("2 Not available", missedCalls(bob, "101"));
        assertNull(host.service(MusicService.class));

        fromAlice();
        // HandleCallService stores not_available as a type 3 Busy row and cancel as a type 1
        // Missed call row. Only these rows are checked, by polling.
        context.startService(new Intent(context, HandleCallService.class).putExtra("type", "not_available").putExtra("fromId", "101"));
        waitForMissedCalls("3 Busy");
        fromAlice();
        context.startService(new Intent(context, HandleCallService.class).putExtra("type", "cancel").putExtra("fromId", "101"));
        waitForMissedCalls("1 Missed call");
    }

    @Test
    public void offlineCallScreenReturnsToTheHub() throws Exception {
        // A null active network makes the screen find no connection before it places the call.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        IncomingCallActivity call = callBob();
        assertEquals("Internet is not available.", ShadowToast.getTextOfLatestToast());
        assertEquals(HUB, started(call));
    }
}
