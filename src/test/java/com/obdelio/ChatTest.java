/*
 * Robolectric tests for the chat screen MessagesActivity and the forward screens, with the app
 * signed in as user 101. setUp logs in 101 and 102, stores 101's session, starts the presence
 * service and joins a separate OpenTok session that records each signal as "type data". Tests seed
 * rows through the backend with call, post and upload, and open the chat as the contact list
 * would. They then compare three views of the same data: the adapter's rows as text, the backend's
 * history and the rows kept in Room. Every seeded text ends with tag, so rows left by other tests
 * never match.
 */
package com.obdelio;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.room.RoomSQLiteQuery;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdelio.Activity.IncomingCallActivity;
import com.obdelio.Activity.tablet.ForwardMessageActivity;
import com.obdelio.Activity.tablet.MessagesActivity;
import com.obdelio.Activity.tablet.MyPlayerActivity;
import com.obdelio.Activity.tablet.ViewItemImagesActivity;
import com.obdelio.Adapters.ForwardMessageAdapter;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.ServiceCallback;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.Database.AppDatabase;
import com.obdelio.Model.response.ContactListModel;
import com.obdelio.Model.response.MessageResponse;
import com.opentok.android.Session;
import com.vincent.filepicker.filter.entity.NormalFile;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat's jobs, against the backend stand-in, logged in as alice (101); bob (102) and the test
 * write to her over the backend, and a second session on the public session sees her signals.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Both storage permissions. They are used for the grant and to check what the screen
     * requested.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Host host = new Host();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> signals = new ArrayList<>();
    /**
     * The nanoTime value differs between test instances, and the leading space separates it from
     * the text it follows.
     */
    private final String tag = " " + System.nanoTime();
    private String alice;
    private String bob;
    private Session peer;
    private ActivityController<MessagesActivity> chat;

    @Before
    public void setUp() throws Exception {
        Host.useBackend();
        JSONObject login = call("login", new JSONObject().put("UserName", "alice@example.com").put("Password", "alice123"))
                .getJSONObject("Response");
        alice = login.getString("Uniquekey");
        bob = call("login", new JSONObject().put("UserName", "bob@example.com").put("Password", "bob123"))
                .getJSONObject("Response").getString("Uniquekey");
        SessionManager.setUniqueKey(context, alice);
        SessionManager.saveUserData(context, "alice@example.com", "alice123", login.getString("FullName"));
        SessionManager.setLoginId(context, "101");
        SessionManager.saveData(context, login.getString("apiKey"), login.getString("OpenTokSession"), login.getString("token"));
        SessionManager.setPublicsessionID(context, login.getString("publicsessionID"));
        SessionManager.setPublictoken(context, login.getString("publictoken"));
        context.startService(new Intent(context, ServiceCallback.class));
        peer = new Session.Builder(context, "key-1", "session-public").build();
        peer.setSignalListener((session, type, data, connection) -> signals.add(type + " " + data));
        peer.connect("token-public");
        host.step(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        // lets ButterKnife's click debouncing, shared by the tests, turn clicks on again
        host.step(Duration.ofMillis(100));
        peer.disconnect();
        // Both sides leave the public session, so the next setUp connects afresh.
        ServiceCallback.getInstance().disconnect();
    }

    /** POSTs one call to the backend stand-in and returns its reply. */
    private static JSONObject call(String name, JSONObject body) throws Exception {
        return Host.api(name, body);
    }

    /**
     * Sends bodies that are not JSON objects, such as multipart uploads, with OkHttp to the
     * current Retrofit base URL, and parses the reply as JSON.
     */
    private static JSONObject post(String name, RequestBody body) throws Exception {
        Request request = new Request.Builder().url(Constants.retrofitBaseUrl + name).post(body).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** Starts a server on this machine that takes the app's Retrofit calls in place of the backend. */
    private static HttpServer serve(HttpHandler handler) throws Exception {
        // Port 0 lets the system pick a free port. The port actually used is written into
        // retrofitBaseUrl, so the app's Retrofit calls and post go to this server from here on.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        Constants.retrofitBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/MobileAPI/";
        return server;
    }

    /** Sends a text over the backend as the user of that key; returns the stored row. */
    private static JSONObject send(String key, int to, String text) throws Exception {
        // ContactIDS and Chat.ToID both name the recipient. The reply's Response is an array, and
        // its first element is the stored row.
        return call("SendMessage", new JSONObject().put("Uniquekey", key).put("ContactIDS", "" + to)
                .put("Chat", new JSONObject().put("IsType", "Text").put("Message", text).put("ToID", "" + to)))
                .getJSONArray("Response").getJSONObject(0);
    }

    /** Uploads a file as bob to alice, as his app does; returns the stored row. */
    private JSONObject upload(String kind, String name, byte[] data) throws Exception {
        // With a null media type the bytes are sent untyped, and the kind travels in IsType. The
        // sender is 102 and the recipient 101, so the rows arrive as received messages.
        return post("PostFormData", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(null, data))
                .addFormDataPart("Uniquekey", bob).addFormDataPart("ToID", "101").addFormDataPart("IsType", kind).build())
                .getJSONArray("Response").getJSONObject(0);
    }

    /** The newest rows of alice's conversation with that partner, as the backend holds them. */
    private JSONArray history(int partner) throws Exception {
        // An empty Createddate asks for the newest page. The tests read index 0 as the newest row.
        return call("GetChatHistory", new JSONObject().put("Uniquekey", alice).put("pagenumber", 1)
                .put("Chat", new JSONObject().put("Createddate", "").put("FromID", "" + partner)))
                .getJSONObject("Response").getJSONArray("ChatList");
    }

    /** Runs a Room read off the main thread, as the app must. */
    private <T> T room(RoomRead<T> read) throws Exception {
        // Opens a separate handle on the app's vro_db file and closes it after each read. The read
        // runs on a one-off worker because Room, by default, throws on queries from the main
        // thread, and the Robolectric test thread is the main thread.
        AppDatabase db = Room.databaseBuilder(context, AppDatabase.class, "vro_db").build();
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            return thread.submit((Callable<T>) () -> read.from(db)).get();
        } finally {
            thread.shutdown();
            db.close();
        }
    }

    /**
     * Lets room return a typed result from any DAO read.
     */
    private interface RoomRead<T> {
        T from(AppDatabase db);
    }

    /**
     * Unlike the plain wait condition, this may throw checked exceptions, which until wraps.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    /** Waits until the check holds (it may read Room or the backend). */
    private void until(Check check) {
        host.waitFor(() -> {
            try {
                return check.holds();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private List<MessageResponse> stored(String partner) throws Exception {
        // Rows kept for the pair of partner and 101. Tests read index 0 as the newest.
        return room(db -> db.messagesDao().getAllMessages(partner, "101"));
    }

    /** Opens the chat with that contact as the contact list does and waits for its rows. */
    private MessagesActivity open(String id, String name) {
        Intent intent = new Intent(context, MessagesActivity.class).putExtra("id", id).putExtra("loginId", "101")
                .putExtra("name", name).putExtra("isFrom", "contact");
        chat = Robolectric.buildActivity(MessagesActivity.class, intent).setup();
        // Waits for at least one row, so every caller seeds a message before opening.
        host.waitFor(() -> count() > 0);
        return chat.get();
    }

    private RecyclerView list() {
        return chat.get().findViewById(R.id.lv_messages);
    }

    private int count() {
        return list().getAdapter().getItemCount();
    }

    /** The texts the chat's adapter shows for the row at that position (0 = newest). */
    @SuppressWarnings("unchecked")
    private String row(int position) {
        // Builds and binds a fresh holder instead of reading a laid-out one, so rows off screen
        // can be read too. A position past the end gives "".
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list().getAdapter();
        if (position >= adapter.getItemCount()) {
            return "";
        }
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return texts(holder.itemView);
    }

    /**
     * Joins every TextView's text in tree order, each followed by "|". A row whose TextViews read
     * A and B gives "A|B|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Taps (or long-presses) a view of the laid-out row at that position. */
    private void tap(int position, int id, boolean longPress) {
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        // Unlike row, this needs the laid-out holder, because clicks go to real views. It waits
        // until the list has bound that position. An id of 0 means the row's root view.
        host.waitFor(() -> (holder[0] = list().findViewHolderForAdapterPosition(position)) != null);
        View view = id == 0 ? holder[0].itemView : holder[0].itemView.findViewById(id);
        // performClick and performLongClick return false when no listener handled the event, so a
        // tap that did nothing fails here.
        assertTrue(longPress ? view.performLongClick() : view.performClick());
    }

    private void offline() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    private static File file(String name, byte[] data) throws Exception {
        File file = new File(Files.createTempDirectory("pick").toFile(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * The file the app is expected to save for row id, e.g. id 42 with .mp3 gives VideoRoom/42.mp3
     * under external storage.
     */
    private static File saved(int id, String ext) {
        return new File(Environment.getExternalStorageDirectory(), "VideoRoom/" + id + ext);
    }

    @Test
    public void openingAChatShowsItsHistoryAndKeepsItForOffline() throws Exception {
        send(alice, 102, "mine" + tag);
        send(bob, 101, "his" + tag);
        MessagesActivity messages = open("102", "Bob Chen");
        assertEquals("Bob Chen", ((TextView) messages.findViewById(R.id.tv_user)).getText().toString());
        assertTrue(row(0).contains("his" + tag));
        assertTrue(row(1).contains("mine" + tag));
        // Room is written after the list fills, so the test waits until both hold the same number
        // of rows.
        until(() -> stored("102").size() == count());
        assertEquals("his" + tag, stored("102").get(0).getMessage());
        chat.pause().stop().destroy();

        // The second open, with no network, must show the same rows from Room alone.
        offline();
        open("102", "Bob Chen");
        assertEquals(stored("102").size(), count());
        assertTrue(row(0).contains("his" + tag));
        assertTrue(row(1).contains("mine" + tag));
    }

    @Test
    public void aFailedFirstLoadHidesTheSpinnerAndShowsTheList() throws Exception {
        SessionManager.setFirstTime(context, true);
        // the line drops once the spinner was seen
        CountDownLatch seen = new CountDownLatch(1);
        // Holds each request until the latch opens, then closes the exchange without a reply, so
        // the load fails only after the spinner has been checked.
        HttpServer dropping = serve(exchange -> {
            try {
                seen.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        try {
            chat = Robolectric.buildActivity(MessagesActivity.class, new Intent(context, MessagesActivity.class)
                    .putExtra("id", "102").putExtra("loginId", "101").putExtra("name", "Bob Chen")).setup();
            View spinner = chat.get().findViewById(R.id.progressBar);
            assertEquals(View.VISIBLE, spinner.getVisibility());
            seen.countDown();
            host.waitFor(() -> spinner.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, list().getVisibility());
        } finally {
            dropping.stop(0);
        }
    }

    @Test
    public void messagesOfAnUnknownKindShowAsText() throws Exception {
        // Each direction gets one row with an IsType of location, sent by its own user.
        for (String[] from : new String[][]{{alice, "102", "mine"}, {bob, "101", "his"}}) {
            call("SendMessage", new JSONObject().put("Uniquekey", from[0]).put("ContactIDS", from[1])
                    .put("Chat", new JSONObject().put("IsType", "location").put("Message", from[2] + tag).put("ToID", from[1])));
        }
        open("102", "Bob Chen");
        // Lets layout run, so the list has child views to count.
        host.step(Duration.ofMillis(100));
        assertTrue(list().getChildCount() >= 2);
        assertTrue(row(0).contains("his" + tag));
        assertTrue(row(1).contains("mine" + tag));
    }

    @Test
    public void scrollingToTheOldestRowLoadsTheOlderPage() throws Exception {
        // Forty rows to contact 103, so the first page holds #39 down to #20 and the older page
        // #19 down to #0.
        for (int i = 0; i < 40; i++) {
            send(alice, 103, "#" + i + tag);
        }
        open("103", "Carol Diaz");
        assertTrue(row(0).contains("#39" + tag));
        assertEquals(20, count());
        RecyclerView list = list();
        long t = SystemClock.uptimeMillis();
        // Raw touch events, a downward drag in 50 px moves to y 3000, so RecyclerView's own
        // scrolling and its scroll listeners run.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y < 3000; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 100, 3000, 0));
        // The older page is appended after the first, so index 20 is #19 and the last, index 39,
        // is #0.
        host.waitFor(() -> count() == 40);
        assertTrue(row(20).contains("#19" + tag));
        assertTrue(row(39).contains("#0" + tag));
        until(() -> stored("103").size() >= 40);
    }

    @Test
    public void sendingATextStoresItSignalsTheContactAndRefreshesTheList() throws Exception {
        send(bob, 101, "hello" + tag);
        MessagesActivity messages = open("102", "Bob Chen");
        EditText input = messages.findViewById(R.id.chatTextInput_editText);
        int rows = count();
        // Whitespace-only input is ignored, and after a step the count is unchanged.
        input.setText("   ");
        messages.findViewById(R.id.iv_send).performClick();
        host.step(Duration.ofMillis(100));
        assertEquals(rows, count());

        input.setText("by button" + tag);
        messages.findViewById(R.id.iv_send).performClick();
        assertEquals(rows + 1, count());
        // The row appears at once as a Sending placeholder and the input clears. The placeholder
        // is later replaced in place, so the count stays at rows + 1.
        assertTrue(row(0).contains("Sending"));
        assertEquals("", input.getText().toString());
        host.waitFor(() -> row(0).contains("by button" + tag));
        assertEquals(rows + 1, count());
        assertEquals("by button" + tag, history(102).getJSONObject(0).getString("Message"));
        // substring(12) drops "TextMessage " (11 letters and a space).
        JSONObject signal = new JSONObject(signals.stream().filter(s -> s.startsWith("TextMessage ")).findFirst().get().substring(12));
        assertEquals("102", signal.getString("ContactID"));
        assertEquals("101", signal.getString("User"));
        assertEquals("by button" + tag, signal.getString("message"));

        input.setText("by done" + tag);
        // The keyboard's Done action sends like the button.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.waitFor(() -> row(0).contains("by done" + tag));
        assertEquals(rows + 2, count());
        until(() -> stored("102").get(0).getMessage().equals("by done" + tag));

        offline();
        input.setText("offline" + tag);
        messages.findViewById(R.id.iv_send).performClick();
        // Offline, nothing is added and a toast says why.
        assertEquals("Internet is not available", ShadowToast.getTextOfLatestToast());
        assertEquals(rows + 2, count());
    }

    /** Picks a file with the attach panel's button for that kind and answers the picker. */
    private void pick(int button, File picked, String mimeType) {
        MessagesActivity messages = chat.get();
        // The attach panel is opened and given a step to show before its button is clicked.
        messages.findViewById(R.id.iv_attach).performClick();
        host.step(Duration.ofMillis(100));
        messages.findViewById(button).performClick();
        // The picker is answered through its result, with the file's URI as data. For the files
        // button the result also carries the ResultPickFILE list that the picker library returns.
        ShadowActivity.IntentForResult picker = shadowOf(messages).getNextStartedActivityForResult();
        Intent result = new Intent().setData(Uri.fromFile(picked));
        if (button == R.id.files_img_btn) {
            result.putParcelableArrayListExtra("ResultPickFILE", new ArrayList<>(Arrays.asList(new NormalFile(picked.getPath(), mimeType))));
        }
        shadowOf(messages).receiveResult(picker.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void pickedFilesAreUploadedAndShownOnceStored() throws Exception {
        grantStorage();
        send(bob, 101, "send me files" + tag);
        MessagesActivity messages = open("102", "Bob Chen");
        int rows = count();
        Object[][] picks = {{R.id.gallery_img_btn, "image", "pic.png"}, {R.id.video_img_btn, "video", "clip.mp4"},
                {R.id.audio_img_btn, "audio", "song.mp3"}, {R.id.files_img_btn, "file", "notes.pdf"}};
        for (Object[] kind : picks) {
            byte[] data = ("content of " + kind[2] + tag).getBytes();
            File picked = file((String) kind[2], data);
            // The MIME type is used only in pick's branch for the files button.
            pick((Integer) kind[0], picked, "application/pdf");
            assertTrue(row(0).contains("Uploading"));
            // Input stays disabled for the whole upload, which shows the test when the upload has
            // finished.
            assertFalse(messages.findViewById(R.id.chatTextInput_editText).isEnabled());
            host.waitFor(() -> messages.findViewById(R.id.chatTextInput_editText).isEnabled());
            assertEquals(++rows, count());
            assertFalse(row(0).contains("Uploading"));
            JSONObject newest = history(102).getJSONObject(0);
            assertEquals(kind[1], newest.getString("IsType"));
            assertEquals(101, newest.getInt("FromID"));
            assertEquals(102, newest.getInt("ToID"));
            String url = newest.getString("Message");
            // The stored Message is the served file's URL ending in its name, and fetching it must
            // return the exact bytes sent.
            assertTrue(url.endsWith("/" + kind[2]));
            assertEquals(new String(data), new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string());
            until(() -> {
                MessageResponse mine = stored("102").get(0);
                // The Room row is matched by the backend ID and must hold the picked file's path
                // and the viewed flag.
                return mine.getID() == newest.getInt("ID") && picked.getAbsolutePath().equals(mine.getLocalPath()) && mine.isView();
            });
        }
    }

    @Test
    public void aRefusedUploadDropsItsPlaceholder() throws Exception {
        grantStorage();
        send(bob, 101, "send me a photo" + tag);
        MessagesActivity messages = open("102", "Bob Chen");
        int rows = count();
        // The backend does not know this key, so it refuses the upload.
        SessionManager.setUniqueKey(context, "expired");
        pick(R.id.gallery_img_btn, file("pic.png", new byte[]{1, 2, 3}), null);
        assertTrue(row(0).contains("Uploading"));
        host.waitFor(() -> "Failed to upload please try again!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(rows, count());
        // The placeholder is gone, the row before it is newest again, and input is enabled.
        assertTrue(row(0).contains("send me a photo" + tag));
        assertTrue(messages.findViewById(R.id.chatTextInput_editText).isEnabled());
    }

    @Test
    public void anUploadThatFailsOrCannotBeReadDropsItsPlaceholder() throws Exception {
        grantStorage();
        send(bob, 101, "send me a photo" + tag);
        MessagesActivity messages = open("102", "Bob Chen");
        int rows = count();
        // the first upload is answered with a page that is no reply, the second drops the line
        int[] calls = {0};
        HttpServer broken = serve(exchange -> {
            // The first request gets a 200 HTML page that is not a valid reply. Later requests get
            // the connection closed with no response.
            if (calls[0]++ == 0) {
                byte[] page = "<html>busy</html>".getBytes();
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
            }
            exchange.close();
        });
        try {
            for (int i = 0; i < 2; i++) {
                // Toasts are reset each round, so the check sees this round's toast.
                ShadowToast.reset();
                pick(R.id.gallery_img_btn, file("pic.png", new byte[]{1, 2, 3}), null);
                assertTrue(row(0).contains("Uploading"));
                assertFalse(messages.findViewById(R.id.chatTextInput_editText).isEnabled());
                host.waitFor(() -> messages.findViewById(R.id.chatTextInput_editText).isEnabled());
                assertEquals(rows, count());
                assertTrue(row(0).contains("send me a photo" + tag));
                assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to upload"));
            }
        } finally {
            broken.stop(0);
        }
    }

    @Test
    public void ownRowsBeyondThePickedFilesAreShownAfterAnUpload() throws Exception {
        grantStorage();
        send(bob, 101, "send me files" + tag);
        MessagesActivity messages = open("102", "Bob Chen");
        until(() -> stored("102").size() == count());
        int rows = count();
        // alice writes from another device, then sends one picture here
        send(alice, 102, "from my phone" + tag);
        pick(R.id.gallery_img_btn, file("pic.png", new byte[]{1, 2, 3}), null);
        assertFalse(messages.findViewById(R.id.chatTextInput_editText).isEnabled());
        host.waitFor(() -> messages.findViewById(R.id.chatTextInput_editText).isEnabled());
        // Both the text from the other device and the upload are shown, with the text just below
        // the newest row.
        assertEquals(rows + 2, count());
        assertTrue(row(1).contains("from my phone" + tag));
        until(() -> stored("102").size() == rows + 2);
    }

    /** Waits until the file of that row is saved and the stored row is marked downloaded. */
    private File downloaded(JSONObject row, String ext, byte[] data) throws Exception {
        int id = row.getInt("ID");
        File file = saved(id, ext);
        // Finds the Room row by ID, waits until it is viewed and points to the saved file, then
        // compares the bytes.
        until(() -> {
            MessageResponse stored = stored("102").stream().filter(m -> m.getID() == id).findFirst().get();
            return stored.isView() && file.getAbsolutePath().equals(stored.getLocalPath());
        });
        assertTrue(Arrays.equals(data, Files.readAllBytes(file.toPath())));
        return file;
    }

    @Test
    public void receivedFilesAreDownloadedAfterTheGrantAndThenOpened() throws Exception {
        byte[] song = ("song" + tag).getBytes();
        byte[] notes = ("notes" + tag).getBytes();
        // Both uploads are received from 102. The audio is at row 1, and the newer document at row
        // 0.
        JSONObject audio = upload("audio", "song.mp3", song);
        JSONObject document = upload("file", "notes.pdf", notes);
        MessagesActivity messages = open("102", "Bob Chen");

        // the first download asks for storage; the grant carries the download out
        tap(1, R.id.rl_message, false);
        // The first tap on an undownloaded row requests both storage permissions.
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(messages).getLastRequestedPermission().requestedPermissions));
        grantStorage();
        // The shadow only records the request, so the result is delivered by hand after the grant.
        messages.onRequestPermissionsResult(102, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        File played = downloaded(audio, ".mp3", song);
        // A second tap on the downloaded audio opens the player with the saved file.
        tap(1, R.id.rl_message, false);
        MyPlayerActivity player = host.next(messages, MyPlayerActivity.class);
        assertEquals(played, player.getIntent().getSerializableExtra("file"));

        tap(0, R.id.rl_message, false);
        File viewed = downloaded(document, ".pdf", notes);
        // A downloaded document opens through ACTION_VIEW with its file URI and its MIME type.
        tap(0, R.id.rl_message, false);
        Intent viewer = shadowOf(messages).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(viewed), viewer.getData());
        assertEquals("application/pdf", viewer.getType());
    }

    @Test
    public void aFailedDownloadIsToldAndCanBeTriedAgain() throws Exception {
        grantStorage();
        int closed;
        // Binds and then frees a port, so the URL below points where nothing listens and the
        // download fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        call("SendMessage", new JSONObject().put("Uniquekey", bob).put("ContactIDS", "101").put("Chat", new JSONObject()
                .put("IsType", "file").put("Message", "http://127.0.0.1:" + closed + "/files/1/notes.pdf").put("ToID", "101")));
        open("102", "Bob Chen");
        // Two rounds show that after a failure the row's spinner is gone and another tap tries
        // again.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            tap(0, R.id.rl_message, false);
            host.waitFor(() -> "Download failed, Please try after some time".equals(ShadowToast.getTextOfLatestToast()));
            host.step(Duration.ofMillis(100));
            assertEquals(View.GONE, list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.progressBar).getVisibility());
        }
    }

    @Test
    public void tappingAnImageOpensTheViewerThereWhichSavesIt() throws Exception {
        grantStorage();
        byte[] photo = ("photo" + tag).getBytes();
        // Of two images, the older is at row 1. Tapping it opens the viewer on page 1 with the
        // row's ID as clickId.
        JSONObject older = upload("image", "older.png", photo);
        upload("image", "newer.png", "newer".getBytes());
        MessagesActivity messages = open("102", "Bob Chen");
        tap(1, R.id.tv_message, false);
        ViewItemImagesActivity viewer = host.next(messages, ViewItemImagesActivity.class);
        assertEquals(older.getString("ID"), viewer.getIntent().getStringExtra("clickId"));
        host.waitFor(() -> viewer.findViewById(R.id.ivDownload).getVisibility() == View.VISIBLE);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewPager)).getCurrentItem());
        viewer.findViewById(R.id.ivDownload).performClick();
        host.waitFor(() -> "Photo saved to this device".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Arrays.equals(photo, Files.readAllBytes(saved(older.getInt("ID"), ".png").toPath())));
    }

    @Test
    public void aFailedImageDownloadStopsTheSpinnerAndSaysSo() throws Exception {
        grantStorage();
        send(bob, 101, "a photo follows" + tag);
        MessagesActivity messages = open("102", "Bob Chen");
        // bob's image arrives as a push, its file no longer on the server
        JSONObject image = upload("image", "gone.png", new byte[]{1});
        // Rewrites the number after /files/ so the file cannot be found, e.g.
        // .../files/57/gone.png becomes .../files/0/gone.png.
        String gone = image.getString("Message").replaceFirst("/files/\\d+/", "/files/0/");
        // Delivered as a push, so the row the viewer shows carries the rewritten URL and not the
        // working one.
        push(image.put("Message", gone).put("ThumbnailURL", gone));
        until(() -> stored("102").get(0).getID() == image.getInt("ID"));
        tap(0, R.id.tv_message, false);
        ViewItemImagesActivity viewer = host.next(messages, ViewItemImagesActivity.class);
        host.waitFor(() -> viewer.findViewById(R.id.ivDownload).getVisibility() == View.VISIBLE);
        viewer.findViewById(R.id.ivDownload).performClick();
        host.waitFor(() -> "Download failed, Please try after some time".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, viewer.findViewById(R.id.progressBar).getVisibility());
        // The download button shows again, so the save can be retried.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ivDownload).getVisibility());
    }

    @Test
    public void theStoredChatGivesItsLastMessageItsImagesAndMarksOneDownload() throws Exception {
        JSONObject image = upload("image", "pic.png", new byte[]{1});
        int id = image.getInt("ID");
        String url = image.getString("Message");
        send(bob, 101, "his" + tag);
        send(alice, 102, "mine" + tag);
        open("102", "Bob Chen");
        until(() -> stored("102").size() == count());
        // The newest text comes back when getLastMessage is given the ID that getMessageId
        // returns.
        assertEquals("mine" + tag, room(db -> db.messagesDao().getLastMessage("102", "101", db.messagesDao().getMessageId("102", "101"))));
        List<MessageResponse> images = room(db -> db.messagesDao().getImagesData("102", "101", "image"));
        assertTrue(images.stream().anyMatch(m -> m.getID() == id));
        assertTrue(images.stream().allMatch(m -> m.getIsType().equals("image")));
        // updateAfterDownload returns the number of rows changed, and only the row with that URL
        // is marked.
        assertEquals(1, (int) room(db -> db.messagesDao().updateAfterDownload("102", "101", true, "/saved/pic.png", url)));
        MessageResponse marked = stored("102").stream().filter(m -> m.getID() == id).findFirst().get();
        assertEquals("/saved/pic.png", marked.getLocalPath());
        assertTrue(marked.isDownload() && marked.isView());
    }

    /** Stores the getContacts reply in Room as the contact list does. */
    private void storeContacts() throws Exception {
        // The reply is parsed into the same model type the contact list keeps, then inserted into
        // Room.
        JSONObject reply = call("getContacts", new JSONObject().put("Uniquekey", alice).put("Password", "alice123").put("timezone", "UTC"));
        ArrayList<ContactListModel> contacts = new Gson().fromJson(reply.getJSONArray("Response").toString(),
                new TypeToken<ArrayList<ContactListModel>>() {
                }.getType());
        room(db -> {
            db.contactsDao().insert(contacts);
            return null;
        });
    }

    /** The tv_user texts of the laid-out rows of a contact list. */
    private static HashSet<String> names(RecyclerView list) {
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_user)).getText().toString());
        }
        return names;
    }

    @Test
    public void forwardingSendsTheMessageToTheChosenContactsAndOwnTextsCanBeCopied() throws Exception {
        storeContacts();
        send(alice, 102, "mine" + tag);
        JSONObject his = send(bob, 101, "his" + tag);
        MessagesActivity messages = open("102", "Bob Chen");
        // Room's query pool is held while the dialog opens, so that, as on a device, the dialog
        // is laid out before its contacts are read
        Field queries = RoomSQLiteQuery.class.getDeclaredField("sQueryPool");
        queries.setAccessible(true);
        // While this thread holds the pool's lock, any Room query that takes an object from the
        // pool waits until the block ends.
        synchronized (queries.get(null)) {
            tap(0, R.id.iv_forward, false);
            host.step(Duration.ofMillis(100));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView contacts = dialog.findViewById(R.id.lv_contacts);
        // The three stored contacts other than 102, whose chat this is.
        host.waitFor(() -> contacts.getChildCount() == 3);
        assertEquals(new HashSet<>(Arrays.asList("Carol Diaz", "Dave Patel", "Erin Walsh")), names(contacts));
        ((EditText) dialog.findViewById(R.id.edt_search)).setText("car");
        host.waitFor(() -> contacts.getChildCount() == 1);
        assertEquals(new HashSet<>(Arrays.asList("Carol Diaz")), names(contacts));
        // Sending with nothing ticked only shows a toast.
        dialog.findViewById(R.id.iv_send).performClick();
        assertEquals("Please select at least one contact.", ShadowToast.getTextOfLatestToast());
        ((CheckBox) contacts.getChildAt(0).findViewById(R.id.check_view)).performClick();
        dialog.findViewById(R.id.iv_send).performClick();
        host.waitFor(() -> "Successfully sent.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        JSONObject signal = new JSONObject(signals.stream().filter(s -> s.startsWith("TextMessage ")).findFirst().get().substring(12));
        // The forward goes out as a new message from 101 to 103. It is signalled on the public
        // session and stored with a higher ID than the original.
        assertEquals(103, signal.getInt("ContactID"));
        assertEquals("his" + tag, signal.getString("message"));
        JSONObject forwarded = history(103).getJSONObject(0);
        assertEquals("his" + tag, forwarded.getString("Message"));
        assertEquals(101, forwarded.getInt("FromID"));
        assertTrue(forwarded.getInt("ID") > his.getInt("ID"));

        // A long press on row 1, 101's own text, offers two options, and option 1 copies the text.
        tap(1, 0, true);
        ListView options = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog's list needs a layout pass before getChildAt returns its item views.
        host.step(Duration.ofMillis(100));
        assertEquals(2, options.getCount());
        options.performItemClick(options.getChildAt(1), 1, 1);
        assertEquals("Copied to Clipboard!", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("mine" + tag, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Opens bob's chat and the forward dialog of its first row, and returns the dialog's laid-out list. */
    private RecyclerView forwardList() throws Exception {
        storeContacts();
        send(bob, 101, "his" + tag);
        open("102", "Bob Chen");
        tap(0, R.id.iv_forward, false);
        RecyclerView contacts = ShadowDialog.getLatestDialog().findViewById(R.id.lv_contacts);
        host.waitFor(() -> contacts.getChildCount() == 3);
        return contacts;
    }

    @Test
    public void aForwardRowMovedUpByARemovalTicksItsOwnContact() throws Exception {
        RecyclerView contacts = forwardList();
        ForwardMessageAdapter adapter = (ForwardMessageAdapter) contacts.getAdapter();
        // Keeps the model at 1. After removeItem(0) its row moves to position 0, and ticking that
        // row must select this same model.
        ContactListModel second = adapter.getAppModel(1);
        adapter.removeItem(0);
        host.step(Duration.ofMillis(100));
        ((CheckBox) contacts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_view)).performClick();
        assertTrue(second.isSelected());
    }

    @Test
    public void contactsAddedToTheForwardListAreAllReportedToIt() throws Exception {
        ForwardMessageAdapter adapter = (ForwardMessageAdapter) forwardList().getAdapter();
        // Insertions are recorded as start+count. Adding two items to three must give a single
        // range notice, "3+2".
        List<String> inserted = Host.insertions(adapter);
        adapter.addAll(Arrays.asList(adapter.getAppModel(0), adapter.getAppModel(1)));
        assertEquals(Arrays.asList("3+2"), inserted);
    }

    /** Hands that row to the open chat as the push service does. */
    private void push(JSONObject row) throws Exception {
        Intent push = new Intent("pushNotification");
        // Fills the extras the pushNotification receiver reads, with the IDs as ints and the other
        // fields as strings.
        for (String key : new String[]{"ID", "FromID", "ToID"}) {
            push.putExtra(key, row.getInt(key));
        }
        for (String key : new String[]{"FromName", "ToName", "Message", "Createddate", "IsRead", "IsType", "ThumbnailURL", "MisscallType"}) {
            push.putExtra(key, row.getString(key));
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(push);
    }

    @Test
    public void aPushedMessageIsAddedWhileTheChatIsOpen() throws Exception {
        send(alice, 102, "before" + tag);
        open("102", "Bob Chen");
        int rows = count();
        JSONObject row = send(bob, 101, "pushed" + tag);
        push(row);
        host.waitFor(() -> count() == rows + 1);
        assertTrue(row(0).contains("pushed" + tag));
        // The pushed row is also written to Room as the newest.
        until(() -> stored("102").get(0).getID() == row.getInt("ID"));
    }

    @Test
    public void theCallButtonCallsThisContact() throws Exception {
        send(bob, 101, "call me" + tag);
        MessagesActivity messages = open("102", "Bob Chen");
        messages.findViewById(R.id.iv_call).performClick();
        // The call button starts an outgoing call screen for this contact, with 102 as fromId and
        // 101 as loginId.
        Intent call = shadowOf(messages).getNextStartedActivity();
        assertEquals(IncomingCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("outgoing", call.getStringExtra("type"));
        assertEquals("Bob Chen", call.getStringExtra("name"));
        assertEquals("102", call.getStringExtra("fromId"));
        assertEquals("101", call.getStringExtra("loginId"));
    }

    @Test
    public void theCallScreenOpenedFromTheChatShowsTheContactsName() throws Exception {
        send(bob, 101, "call me" + tag);
        MessagesActivity messages = open("102", "Bob Chen");
        messages.findViewById(R.id.iv_call).performClick();
        ActivityController<IncomingCallActivity> screen =
                Robolectric.buildActivity(IncomingCallActivity.class, shadowOf(messages).getNextStartedActivity()).setup();
        assertEquals("Bob Chen", ((TextView) screen.get().findViewById(R.id.txtName)).getText().toString());
        screen.pause().stop().destroy();
        // The screen placed a call as 101, and ending it on the backend keeps later tests clear of
        // it.
        call("EndMeeting", new JSONObject().put("Uniquekey", alice));
    }

    @Test
    public void forwardScreenListsTheStoredContacts() throws Exception {
        storeContacts();
        ForwardMessageActivity forward = Robolectric.buildActivity(ForwardMessageActivity.class,
                new Intent(context, ForwardMessageActivity.class)).setup().get();
        RecyclerView list = forward.findViewById(R.id.lv_contacts);
        // The forward screen lists all four stored contacts and hides its no-data text.
        host.waitFor(() -> list.getChildCount() == 4);
        assertEquals(new HashSet<>(Arrays.asList("Bob Chen", "Carol Diaz", "Dave Patel", "Erin Walsh")), names(list));
        assertEquals(View.GONE, forward.findViewById(R.id.tvNoDataFound).getVisibility());
    }
}
