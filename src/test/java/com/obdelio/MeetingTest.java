/*
 * Runs the meeting screen (MainActivity hosting HomeFragment) as the logged-in host, and plays the
 * far side through a second OpenTok Session on the same session id. setUp logs in through
 * JSONParser and stores the reply in SessionManager. It connects the other session with listeners
 * that record each signal as type:data and each stream received or dropped, grants the media
 * permissions, and only then builds MainActivity, waiting for its initScreenView signal. Tests
 * drive the drawer with menu, wait on requests with answered, check dialogs with question and send
 * signals with send. tearDown destroys the activity before the other session disconnects.
 */
package com.obdelio;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;
import com.obdelio.Activity.MainActivity;
import com.obdelio.Activity.tablet.ContactListActivity;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.Fragments.HomeFragment;
import com.obdelio.Service.JSONParser;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.SubscriberKit;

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
import org.robolectric.shadows.ShadowToast;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The meeting (MainActivity + HomeFragment) as alice, the host, against the backend stand-in; the
 * test plays the other party with a second OpenTok session of alice's session id.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    private final Host host = new Host();
    private final Context context = RuntimeEnvironment.getApplication();
    /** "type:data" of each signal the other party received, and the streams it received or lost. */
    private final List<String> signals = new ArrayList<>();
    /**
     * Kept in arrival order; index 0 is the meeting's own published stream, and a second entry
     * appears only when another publisher joins.
     */
    private final List<Stream> streams = new ArrayList<>();
    /**
     * Compared whole against streams at the end of a meeting, so every received stream must also
     * be dropped, in the same order.
     */
    private final List<Stream> dropped = new ArrayList<>();
    private Session other;
    private ActivityController<MainActivity> controller;
    private MainActivity meeting;
    /**
     * The logged-in user's unique key from the login reply; it is used for uploads and must appear
     * in the slidesShow data the meeting sends.
     */
    private String key;

    @Before
    public void setUp() throws Exception {
        Host.useBackend();
        // Both are cleared so a value left by an earlier test cannot steer MainActivity; the
        // video-call test sets the token itself before rebuilding.
        Constants.token = "";
        Constants.session = "";
        // Logs in through the API directly rather than the login screen, so each test starts at
        // the meeting.
        JSONObject me = login("alice@example.com", "alice123");
        key = me.getString("Uniquekey");
        SessionManager.saveUserData(context, "alice@example.com", "alice123", me.getString("FullName"));
        SessionManager.saveData(context, me.getString("apiKey"), me.getString("OpenTokSession"), me.getString("token"));
        SessionManager.setUniqueKey(context, key);
        // Built on the OpenTok session id from the login reply, so both sides share one session.
        other = new Session.Builder(context, "key-1", me.getString("OpenTokSession")).build();
        other.setSignalListener((session, type, data, from) -> signals.add(type + ":" + data));
        other.setSessionListener(new Session.SessionListener() {
            public void onConnected(Session session) { }
            public void onDisconnected(Session session) { }
            public void onStreamReceived(Session session, Stream stream) { streams.add(stream); }
            public void onStreamDropped(Session session, Stream stream) { dropped.add(stream); }
            public void onError(Session session, OpentokError error) { }
        });
        // Connects before MainActivity exists, so the other side is already listening when the
        // meeting publishes and signals.
        other.connect("token-other");
        // Granted before the activity is built so it starts the meeting at once; the permission
        // test denies them afterward to take the asking path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        meeting = controller.get();
        // setUp returns only after the initScreenView signal, so the meeting has published before
        // any test acts.
        host.waitFor(() -> signals.contains("initScreenView:initScreenView"));
    }

    @After
    public void tearDown() {
        // The activity goes first so it can signal and unpublish while the other session is still
        // connected; the short step lets those last callbacks run.
        controller.pause().stop().destroy();
        other.disconnect();
        host.step(Duration.ofMillis(100));
    }

    private static JSONObject login(String user, String password) throws Exception {
        JSONObject body = new JSONObject().put("UserName", user).put("Password", password);
        // Posts the credentials to the login endpoint and returns the Response object that setUp
        // reads for Uniquekey, FullName, apiKey, OpenTokSession and token.
        return new JSONParser().getJSONFromUrl(Constants.apiBaseUrl + "login", body).getJSONObject("Response");
    }

    /** Uploads a w x h picture as one of the user's documents (the slides ShareImage hands out). */
    private static void upload(String uniqueKey, int w, int h) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank RGB image encoded as PNG; only its shape matters, since shows() tells slides
        // apart by width against height: 6 x 3 is wide, 3 x 6 tall.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("Uniquekey", uniqueKey)
                .addFormDataPart("files", "slide.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()))
                .build();
        // The response is closed unread; slideCount is how the test learns what the server holds.
        new OkHttpClient().newCall(new Request.Builder().url(Constants.apiBaseUrl + "UploadDocumentsData").post(body).build())
                .execute().close();
    }

    private static int slideCount(String uniqueKey) throws Exception {
        // Counts the ImageUrl entries ShareImage returns for a key, which is the list the slide
        // strip should show.
        return new JSONParser().getJSONFromUrl(Constants.apiBaseUrl + "ShareImage", new JSONObject().put("UniqueKey", uniqueKey))
                .getJSONObject("Response").getJSONArray("ImageUrl").length();
    }

    /** Taps a row of the drawer menu; the app acts on it 150 ms later. */
    private void menu(int position) {
        ListView list = meeting.findViewById(R.id.menu_list);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // 200 ms covers the app's 150 ms delay with margin, so the item's action has run when menu
        // returns.
        host.step(Duration.ofMillis(200));
    }

    /** Waits until the request just made (its "Loading" dialog) has been answered. */
    private void answered() {
        // The first step lets the Loading dialog appear, so getLatestDialog returns it and not an
        // older dialog; the wait then holds until it is dismissed.
        host.step(Duration.ofMillis(200));
        Dialog loading = ShadowDialog.getLatestDialog();
        host.waitFor(() -> !loading.isShowing());
    }

    private static AlertDialog question(String text) {
        // The cast fails the test if the latest dialog is not an AlertDialog; the dialog is
        // returned so callers can press one of its buttons.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    /** Whether the view shows a picture, wide or tall as asked. */
    private static boolean shows(ImageView view, boolean wide) {
        Drawable slide = view.getDrawable();
        // A missing drawable never matches, and a square picture counts as tall because equal
        // sides make the comparison false.
        return slide != null && (slide.getIntrinsicWidth() > slide.getIntrinsicHeight()) == wide;
    }

    private void send(String type, String data) {
        other.sendSignal(type, data);
        // The step lets the meeting's signal handler run before the test checks its effect.
        host.step(Duration.ofMillis(100));
    }

    @Test
    public void opensPublishesAndGivesAnotherPartysStreamAFreeTile() {
        assertTrue(meeting.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        // Exactly one stream reached the other side: the host's own, named from the stored full
        // name, with its view in the first container.
        assertEquals(1, streams.size());
        assertEquals("Alice Morgan", streams.get(0).getName());
        ViewGroup own = meeting.findViewById(R.id.subscriber_container1);
        assertEquals(1, own.getChildCount());

        Publisher bob = new Publisher.Builder(context).build();
        bob.setName("Bob Chen");
        // The other session publishing makes a second party, whose subscriber view fills the
        // second container.
        other.publish(bob);
        ViewGroup tile = meeting.findViewById(R.id.subscriber_container2);
        host.waitFor(() -> tile.getChildCount() == 1);
        // A tap on the tile shows its name bar carrying that party's stream name.
        tile.performClick();
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.rlFrameTwo).getVisibility());
        assertEquals("Bob Chen", ((TextView) meeting.findViewById(R.id.tvFrameTwo)).getText().toString());
    }

    /** Taps a tile until its name bar shows, and reads the name on it. */
    private String tileName(int tile, int bar, int name) {
        meeting.findViewById(tile).performClick();
        // The bar toggles on each tap, so the first tap may hide a bar that was already showing; a
        // second tap brings it back, and either way the bar is visible when the name is read.
        if (meeting.findViewById(bar).getVisibility() != View.VISIBLE) meeting.findViewById(tile).performClick();
        return ((TextView) meeting.findViewById(name)).getText().toString();
    }

    /** Bob and Carol publish; returns once Carol's stream fills the third tile. */
    private void bobAndCarolJoin() {
        for (String name : new String[]{"Bob Chen", "Carol Diaz"}) {
            Publisher party = new Publisher.Builder(context).build();
            party.setName(name);
            other.publish(party);
        }
        // Only the third tile is awaited; the name checks that follow confirm the second tile
        // holds the first publisher.
        ViewGroup third = meeting.findViewById(R.id.subscriber_container3);
        host.waitFor(() -> third.getChildCount() == 1);
    }

    @Test
    public void withThreePartiesEveryTileShowsItsOwnName() {
        bobAndCarolJoin();
        assertEquals("Bob Chen", tileName(R.id.subscriber_container2, R.id.rlFrameTwo, R.id.tvFrameTwo));
        assertEquals("Carol Diaz", tileName(R.id.subscriber_container3, R.id.rlFrameThree, R.id.tvFrameThree));
        // menu(1) switches to slides and answered waits for the ShareImage request; the slides
        // layout has its own tile copies, which must carry the same names.
        menu(1);
        answered();
        assertEquals("Bob Chen", tileName(R.id.subscriber_container2_slides, R.id.rlFrameTwo_slides, R.id.tvFrameTwo_slides));
    }

    /** Whether the subscriber whose view the tile shows takes its party's audio (the stand-in's state). */
    private boolean hears(int tile) throws Exception {
        // Both fields are private, so reflection reads HomeFragment's subscriber list and each
        // SubscriberKit's subscribeToAudio flag; the subscriber is matched by its view being the
        // tile's first child.
        Field list = HomeFragment.class.getDeclaredField("subscriberArrayList");
        Field audio = SubscriberKit.class.getDeclaredField("subscribeToAudio");
        list.setAccessible(true);
        audio.setAccessible(true);
        View shown = ((ViewGroup) meeting.findViewById(tile)).getChildAt(0);
        for (Object subscriber : (List<?>) list.get(meeting.getSupportFragmentManager().findFragmentById(R.id.content_frame))) {
            if (((SubscriberKit) subscriber).getView() == shown) return audio.getBoolean(subscriber);
        }
        // A tile whose view belongs to no subscriber fails the test rather than returning a value.
        throw new AssertionError("no subscriber in the tile");
    }

    @Test
    public void theSecondTilesAudioIconMutesItsPartyWithTwoPartiesIn() throws Exception {
        bobAndCarolJoin();
        // The icon toggles: the first tap mutes only the second tile's party, the second tap
        // restores it, and the third tile's party is untouched throughout.
        meeting.findViewById(R.id.ivRecTwo).performClick();
        assertFalse(hears(R.id.subscriber_container2));
        assertTrue(hears(R.id.subscriber_container3));
        meeting.findViewById(R.id.ivRecTwo).performClick();
        assertTrue(hears(R.id.subscriber_container2));
        menu(1);
        answered();
        // The slides layout's own icon acts on its own tile copy in the same way.
        meeting.findViewById(R.id.ivRecTwo_slides).performClick();
        assertFalse(hears(R.id.subscriber_container2_slides));
    }

    @Test
    public void withoutThePermissionsItAsksAndADenialOffersTheSettings() {
        String[] perms = {Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
        ActivityController<MainActivity> asking = Robolectric.buildActivity(MainActivity.class).setup();
        host.step(Duration.ofMillis(100));
        // With all four denied, the activity asks for them and has not attached the meeting
        // fragment yet.
        assertNull(asking.get().getSupportFragmentManager().findFragmentById(R.id.content_frame));
        // the user denies them all in the system's prompt
        asking.get().onRequestPermissionsResult(102, perms, new int[]{-1, -1, -1, -1});
        // The denial must start AppSettingsDialogHolderActivity, whose dialog then carries the
        // rationale_ask_again text.
        host.next(asking.get(), AppSettingsDialogHolderActivity.class);
        question(context.getString(R.string.rationale_ask_again));
        // This second controller belongs to the test, so it is torn down here; tearDown still
        // destroys the one from setUp.
        asking.pause().stop().destroy();
    }

    @Test
    public void inviteChecksTheFormInOrderThenSendsIt() {
        menu(0);
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText email = form.findViewById(R.id.edtEmail);
        EditText date = form.findViewById(R.id.edtDate);
        View send = form.findViewById(R.id.cvEmail);
        // The checks run in order and each tap stops at the first unmet one: an empty address,
        // then any bad entry in the comma-separated list, then a missing date.
        send.performClick();
        assertEquals("Enter email address", ShadowToast.getTextOfLatestToast());
        email.setText("bob@example.com,not-an-address");
        send.performClick();
        assertEquals("Enter valid email address", ShadowToast.getTextOfLatestToast());
        email.setText("bob@example.com,carol@example.com");
        send.performClick();
        assertEquals("Please select date", ShadowToast.getTextOfLatestToast());

        // The date field opens the SwitchDateTime picker under the TAG_DATETIME_FRAGMENT tag, and
        // its positive button accepts the default value.
        date.performClick();
        host.step(Duration.ofMillis(100));
        SwitchDateTimeDialogFragment picker = (SwitchDateTimeDialogFragment)
                meeting.getSupportFragmentManager().findFragmentByTag("TAG_DATETIME_FRAGMENT");
        ((android.app.AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step(Duration.ofMillis(100));
        // The field must hold two digits, two digits and four digits split by slashes, then hours
        // and minutes.
        assertTrue(date.getText().toString().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
        send.performClick();
        // Sending waits for the server's success toast, and the form must then be closed.
        host.waitFor(() -> "Invited successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isShowing());
    }

    @Test
    public void sharesOwnSlidesAndShowsTheOtherSidesSlides() throws Exception {
        // The host gets one wide slide; the other party gets a wide slide first and a tall one
        // second, and that order decides what SlideAdvnc 1 shows.
        upload(key, 4, 2);
        String bobKey = login("bob@example.com", "bob123").getString("Uniquekey");
        upload(bobKey, 6, 3);
        upload(bobKey, 3, 6);
        View slides = meeting.findViewById(R.id.frameSlides);
        View tiles = meeting.findViewById(R.id.frameMeeting);
        RecyclerView strip = meeting.findViewById(R.id.lvSlides);

        menu(1);
        answered();
        // Opening slides signals 1~ with the host's own key and swaps in the slides frame; the
        // second tap signals 0~ and brings the tiles back.
        assertTrue(signals.contains("slidesShow:1~" + key));
        assertEquals(View.VISIBLE, slides.getVisibility());
        assertEquals(slideCount(key), strip.getAdapter().getItemCount());
        menu(1);
        assertTrue(signals.contains("slidesShow:0~" + key));
        assertEquals(View.VISIBLE, tiles.getVisibility());

        // The other side shares with the same format and its own key, so the meeting loads that
        // key's slides and the strip's count must match them.
        send("slidesShow", "1~" + bobKey);
        answered();
        assertEquals(View.VISIBLE, slides.getVisibility());
        assertEquals(slideCount(bobKey), strip.getAdapter().getItemCount());
        // bob's first slide is wide, his second tall: SlideAdvnc shows the second
        ImageView shown = meeting.findViewById(R.id.ivSlide);
        // The wait for the wide first slide comes before advancing, so the switch to the tall one
        // can only come from SlideAdvnc.
        host.waitFor(() -> shows(shown, true));
        send("SlideAdvnc", "1");
        host.waitFor(() -> shows(shown, false));
    }

    @Test
    public void recordStartsAndStopsTheSameArchive() {
        menu(2);
        host.waitFor(() -> "Recording started.".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap on the same row stops the recording, and each toast must appear in turn.
        menu(2);
        host.waitFor(() -> "Recording stopped.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void videoAndAudioItemsStopAndStartThePublisher() {
        // The host's stream as the other side sees it; row 3 toggles its video and row 4 its
        // audio, each tap reversing the last.
        Stream mine = streams.get(0);
        menu(3);
        assertFalse(mine.hasVideo());
        menu(3);
        assertTrue(mine.hasVideo());
        menu(4);
        assertFalse(mine.hasAudio());
        menu(4);
        assertTrue(mine.hasAudio());
    }

    @Test
    public void aVideoCallsAudioItemOffersToStopAudioAndTheFirstTapMutes() {
        // The setUp meeting is destroyed first, so only the rebuilt one publishes afterward.
        controller.pause().stop().destroy();
        // a video call's meeting, as the call screen opens it
        SessionManager.setCallType(context, "Video");
        // With call type Video and the stored token in Constants, the rebuilt meeting publishes
        // again, which is why the wait is for a second stream.
        Constants.token = SessionManager.getToken(context);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        meeting = controller.get();
        host.waitFor(() -> streams.size() == 2);
        ListView list = meeting.findViewById(R.id.menu_list);
        // In this mode the third row reads Stop audio, and one tap mutes the new stream at index
        // 1.
        assertEquals("Stop audio", ((TextView) list.getChildAt(2).findViewById(R.id.tvMenuLabel)).getText().toString());
        menu(2);
        assertFalse(streams.get(1).hasAudio());
    }

    @Test
    public void endAsksThenEndsTheMeetingAndOpensTheHub() {
        meeting.onBackPressed();
        // The negative button keeps the meeting open, and a second later it is still not
        // finishing.
        question("Are you sure you want to exit the meeting?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.step(Duration.ofSeconds(1));
        assertFalse(meeting.isFinishing());

        menu(5);
        // Row 5 asks the same question; confirming it must open the hub, finish the activity and
        // signal stopPublish.
        question("Are you sure you want to exit the meeting?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(host.next(meeting, ContactListActivity.class));
        assertTrue(meeting.isFinishing());
        host.step(Duration.ofMillis(100));
        assertTrue(signals.contains("stopPublish:stopPublish"));
        // Equal lists mean every stream the other side received was also dropped, in the same
        // order.
        assertEquals(streams, dropped);
    }

    @Test
    public void guestRequestIsAllowedOrRejected() {
        // The data is a guest id and a name split on ~; the name fills the question and the id
        // goes back in allowGuest or rejectGuest.
        send("getConfirmation", "guid-1~Grace");
        question("Grace wants to join as a guest.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step(Duration.ofMillis(100));
        assertTrue(signals.contains("allowGuest:guid-1"));

        send("getConfirmation", "guid-2~Hank");
        question("Hank wants to join as a guest.").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.step(Duration.ofMillis(100));
        assertTrue(signals.contains("rejectGuest:guid-2"));
    }

    @Test
    public void otherSideEndingClosesTheMeeting() {
        send("stopPublish", "stopPublish");
        // The toast is checked with no step in between, so it is shown while the signal is being
        // handled.
        assertEquals("Thank you for conversation.", ShadowToast.getTextOfLatestToast());
        assertNotNull(host.next(meeting, ContactListActivity.class));
        assertTrue(meeting.isFinishing());
    }
}
