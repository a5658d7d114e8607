/*
 * Exercises the hub's broadcast templates, offers and all-files screens on a large screen
 * configuration. setUp logs in through Host.api, stores the reply the way the login screen does,
 * sets login id 101, starts ServiceCallback, connects a peer Session to the shared public session
 * whose listener keeps only TextMessage payloads, and then builds ContactListActivity. open taps a
 * hub menu entry and returns whatever fragment sits in R.id.container. contacts runs one DAO call
 * on the app's Room database off the main thread, and rows reads one TextView from each laid-out
 * child of a RecyclerView. Broadcast and delete tests also read the server's state back through
 * Host.api.
 */
package com.obdelio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.room.RoomSQLiteQuery;

import com.obdelio.Activity.tablet.ContactListActivity;
import com.obdelio.Adapters.AllFilesAdapter;
import com.obdelio.AppUtils.ServiceCallback;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.Database.AppDatabase;
import com.obdelio.Database.dao.ContactsDao;
import com.obdelio.Fragments.BroadcastMessages;
import com.obdelio.Fragments.OfferBottomSheet;
import com.obdelio.Fragments.PopupOffersFragment;
import com.obdelio.Fragments.tablet.AllFilesFragment;
import com.obdelio.Fragments.tablet.OffersFragment;
import com.obdelio.Model.response.AllFilesResponse;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Broadcast templates, offers and all files, opened from the hub's menu as alice against the
 * backend stand-in (tablet screen); the test plays her contacts with its own session on the
 * shared public session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class OffersTest {

    private final Host host = new Host();
    private final Context context = RuntimeEnvironment.getApplication();
    /** The TextMessage signals the contacts' session received. */
    private final List<String> signals = new ArrayList<>();
    /**
     * Connected in setUp and disconnected in tearDown; its listener parses nothing and keeps raw
     * JSON text for the tests to read.
     */
    private Session peer;
    private ContactListActivity hub;

    @Before
    public void setUp() throws Exception {
        Host.useBackend();
        // what DashboardActivity stores from a login reply; the login id is what the contact list stores
        JSONObject body = new JSONObject().put("UserName", "alice@example.com").put("Password", "alice123")
                .put("IsAndroid", true).put("AndroidDeviceID", "").put("IOSDeviceID", "");
        JSONObject reply = Host.api("login", body).getJSONObject("Response");
        SessionManager.setUniqueKey(context, reply.getString("Uniquekey"));
        SessionManager.saveData(context, reply.getString("apiKey"), reply.getString("OpenTokSession"), reply.getString("token"));
        SessionManager.saveUserData(context, "alice@example.com", "alice123", reply.getString("FullName"));
        SessionManager.setPublicsessionID(context, reply.getString("publicsessionID"));
        SessionManager.setPublictoken(context, reply.getString("publictoken"));
        // Every signal the hub sends must carry this id as its User, as the broadcast and interest
        // tests assert.
        SessionManager.setLoginId(context, "101");
        context.startService(new Intent(context, ServiceCallback.class));
        // The service gets a second of main-looper time before the peer connects and the hub
        // opens.
        host.step(Duration.ofSeconds(1));
        peer = new Session.Builder(context, "key-1", "session-public").build();
        peer.setSignalListener((session, type, data, connection) -> {
            if (type.equals("TextMessage")) signals.add(data);
        });
        peer.connect("token-public");
        // Built last, so the service and the peer are both up when the hub loads and sends.
        hub = Robolectric.buildActivity(ContactListActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        peer.disconnect();
    }

    /** Taps the hub's menu entry and returns the screen it shows. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T open(int entry) {
        hub.findViewById(entry).performClick();
        // The step lets the fragment transaction and its first layout run; the cast is unchecked,
        // so a wrong type argument fails only where the caller uses the result.
        host.step(Duration.ofMillis(100));
        return (T) hub.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs one call on the app's contacts table off the main thread, as Room asks. */
    private <T> T contacts(Function<ContactsDao, T> call) throws Exception {
        // Uses the database name the app uses, so reads and writes meet the app's own contacts
        // table.
        AppDatabase db = Room.databaseBuilder(context, AppDatabase.class, "vro_db").build();
        try {
            // Room rejects queries on the main thread, so the call runs on a worker; get waits for
            // it and rethrows its failure wrapped in ExecutionException.
            return Executors.newSingleThreadExecutor().submit((Callable<T>) () -> call.apply(db.contactsDao())).get();
        } finally {
            // Closed after every call, whether it succeeded or threw.
            db.close();
        }
    }

    /** Waits until the hub's contact list has stored alice's four contacts. */
    private void waitForStoredContacts() {
        host.waitFor(() -> {
            try {
                return contacts(ContactsDao::getAllContacts).size() == 4;
            } catch (Exception e) {
                // Any failure becomes an AssertionError, so waitFor fails the test instead of
                // facing a checked exception.
                throw new AssertionError(e);
            }
        });
    }

    /** Opens the offers' speed dial and chooses an item. */
    private void choose(OffersFragment offers, int item) {
        ViewGroup dial = offers.getView().findViewById(R.id.fab_speed_dial);
        // The dial's last child is clicked first, and only then is the item looked up inside the
        // dial and clicked.
        dial.getChildAt(dial.getChildCount() - 1).performClick();
        dial.findViewById(item).performClick();
    }

    private List<String> rows(RecyclerView list, int id) {
        // Only children laid out now are read, so rows scrolled off screen are left out; the step
        // lets pending list updates lay out first.
        host.step(Duration.ofMillis(100));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private RecyclerView loadedOffers(OffersFragment offers) {
        RecyclerView list = offers.getView().findViewById(R.id.lvOffers);
        // Any nonzero count counts as loaded; callers then check the exact rows.
        host.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The broadcast screen with both template sections loaded. */
    private RecyclerView templates() {
        BroadcastMessages broadcast = open(R.id.iv_all_messages);
        RecyclerView list = broadcast.getView().findViewById(R.id.lvAllMessages);
        // Six rows are two section headers with two templates each, as the broadcast test's full
        // listing shows.
        host.waitFor(() -> list.getAdapter().getItemCount() == 6);
        return list;
    }

    /** Chooses a template and taps the button: the contact dialog's list once it is filled. */
    private RecyclerView contactDialog(RecyclerView templates, int row) throws Exception {
        // Choosing a template first is required: the button only toasts when none is chosen.
        templates.getChildAt(row).performClick();
        host.step(Duration.ofMillis(100));
        // Room's query pool is held while the dialog opens, so that, as on a device, the dialog
        // is laid out before its contacts are read
        Field queries = RoomSQLiteQuery.class.getDeclaredField("sQueryPool");
        queries.setAccessible(true);
        // While this block holds the pool's monitor, a Room query that synchronizes on it waits,
        // so the contacts are read only after the step inside has laid out the dialog.
        synchronized (queries.get(null)) {
            ((View) templates.getParent()).findViewById(R.id.fabRegister).performClick();
            host.step(Duration.ofMillis(100));
        }
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_contacts);
        // Waits for the first contact row, which can only come once the block above has released
        // the pool.
        host.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void broadcastSendsTheChosenTemplateToTheTickedContacts() throws Exception {
        // The stored contacts must be in place before the dialog reads them.
        waitForStoredContacts();
        RecyclerView templates = templates();
        assertEquals(Arrays.asList("Announcements", "Thank you for your time today.", "Thanks for joining the meeting.",
                "Invitations", "Please join my meeting room at 10:00.", "You are invited to a case review."), rows(templates, R.id.tvName));
        View fab = ((View) templates.getParent()).findViewById(R.id.fabRegister);
        fab.performClick();
        // With no template chosen, the button only shows a toast.
        assertEquals("Please select at least one message.", ShadowToast.getTextOfLatestToast());

        // Row 4 is the second template under Invitations, the text every signal below must carry.
        RecyclerView contacts = contactDialog(templates, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Bob Chen", "Carol Diaz", "Dave Patel", "Erin Walsh"), rows(contacts, R.id.tv_user));
        dialog.findViewById(R.id.iv_send).performClick();
        // With no contact ticked, sending only shows a toast and leaves the dialog open.
        assertEquals("Please select at least one contact.", ShadowToast.getTextOfLatestToast());

        contacts.getChildAt(0).findViewById(R.id.check_view).performClick();
        contacts.getChildAt(1).findViewById(R.id.check_view).performClick();
        dialog.findViewById(R.id.iv_send).performClick();
        // The wait needs both the toast and two signals, one per ticked contact, and the dialog
        // must then be closed.
        host.waitFor(() -> "Successfully Sent.".equals(ShadowToast.getTextOfLatestToast()) && signals.size() == 2);
        assertFalse(dialog.isShowing());
        for (int i = 0; i < 2; i++) {
            JSONObject signal = new JSONObject(signals.get(i));
            // Contact ids rise from 102 in list order, so the two ticked rows give 102 and 103;
            // User is the number 101 stored in setUp.
            assertEquals(102 + i, signal.getInt("ContactID"));
            assertEquals(101, signal.getInt("User"));
            assertEquals("Please join my meeting room at 10:00.", signal.getString("message"));
            // the server holds it as an invitation in each chat
            JSONObject history = new JSONObject().put("Uniquekey", SessionManager.getUniqueKey(context))
                    .put("pagenumber", 1).put("Chat", new JSONObject().put("FromID", 102 + i));
            // The history is read once per contact, with FromID set to that contact.
            JSONArray chat = Host.api("GetChatHistory", history).getJSONObject("Response").getJSONArray("ChatList");
            // The newest entry at index 0 must be the sent template, with IsType 5.
            assertEquals("Please join my meeting room at 10:00.", chat.getJSONObject(0).getString("Message"));
            assertEquals("5", chat.getJSONObject(0).getString("IsType"));
        }
    }

    @Test
    public void contactDialogLeavesOutTheUsersOwnRow() throws Exception {
        // a stored list of user 300 that holds his own row first
        waitForStoredContacts();
        List<ContactListModel> stored = new ArrayList<>();
        for (String name : new String[]{"Own Row", "Fay Kim", "Gus Ode"}) {
            ContactListModel row = new ContactListModel();
            // ContactIDs come out as 300, 301 and 302, all with LoginID 300, so the first row's
            // ContactID equals its LoginID.
            row.setContactID(300 + stored.size());
            row.setLoginID(300);
            row.setContactName(name);
            row.setProfile("");
            stored.add(row);
        }
        // Clearing the table and inserting both run in one worker call; the lambda returns null
        // only because Function must return a value.
        contacts(dao -> {
            dao.nukeTable();
            dao.insert(stored);
            return null;
        });
        RecyclerView contacts = contactDialog(templates(), 1);
        // Only the two rows whose ContactID differs from the LoginID remain.
        assertEquals(Arrays.asList("Fay Kim", "Gus Ode"), rows(contacts, R.id.tv_user));
    }

    @Test
    public void offersListTheContactsOffersAndTheHubsSearchFiltersByName() {
        RecyclerView list = loadedOffers(open(R.id.iv_offers));
        assertEquals(Arrays.asList("Chen Ortho Supplies", "Diaz Derm Lab"), rows(list, R.id.tv_offer_name));
        assertEquals(Arrays.asList("By Bob Chen", "By Carol Diaz"), rows(list, R.id.tv_offer_user));
        TextView search = hub.findViewById(R.id.et_search);
        // The search ignores case: DERM matches Derm, and clearing the text brings back both
        // offers.
        search.setText("DERM");
        assertEquals(Arrays.asList("Diaz Derm Lab"), rows(list, R.id.tv_offer_name));
        search.setText("");
        assertEquals(2, rows(list, R.id.tv_offer_name).size());
    }

    @Test
    public void interestMessagesTheOwnerAndIsStored() throws Exception {
        RecyclerView list = loadedOffers(open(R.id.iv_offers));
        assertEquals(Arrays.asList("Show interest", "Show interest"), rows(list, R.id.btn_interest));

        // The first row's offer belongs to the contact with id 102, who must receive the interest
        // signal.
        list.getChildAt(0).findViewById(R.id.btn_interest).performClick();
        host.waitFor(() -> "You are interested in this offer.".equals(ShadowToast.getTextOfLatestToast()) && !signals.isEmpty());
        JSONObject signal = new JSONObject(signals.get(0));
        assertEquals(102, signal.getInt("ContactID"));
        // Unlike the broadcast, this signal carries User as the string 101.
        assertEquals("101", signal.getString("User"));
        // Checked exactly as sent, including the double space after the user's name.
        assertEquals("Alice Morgan  is interested in your offer Chen Ortho Supplies you posted", signal.getString("message"));
        assertEquals("Interested", rows(list, R.id.btn_interest).get(0));
        // the server keeps it: a fresh list shows the interest
        list = loadedOffers(open(R.id.iv_offers));
        assertEquals(Arrays.asList("Interested", "Show interest"), rows(list, R.id.btn_interest));
    }

    @Test
    public void addOfferChecksTheFormInOrderThenInsertsIt() {
        OffersFragment offers = open(R.id.iv_offers);
        choose(offers, R.id.menu_upload);
        Dialog form = ShadowDialog.getLatestDialog();
        Button upload = form.findViewById(R.id.btn_upload);
        // each check in turn, filling the field it asks for before the next tap
        int[] fields = {0, R.id.edt_company, R.id.edt_title, R.id.edt_desc};
        String[] toasts = {"Please enter company", "Please enter title.", "Please enter description.", "Please enter till date."};
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != 0) {
                ((TextView) form.findViewById(fields[i])).setText("Knee clinic");
            }
            upload.performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        TextView tillDate = form.findViewById(R.id.edt_tilldate);
        // A till date that does not parse gets the same toast as an empty one.
        tillDate.setText("next Friday");
        upload.performClick();
        assertEquals("Please enter till date.", ShadowToast.getTextOfLatestToast());
        // A parseable past date gets its own toast.
        tillDate.setText("01/01/2000 10:00");
        upload.performClick();
        assertEquals("Please enter future date.", ShadowToast.getTextOfLatestToast());

        // A far-future date passes every check, so the offer is sent and the form closes.
        tillDate.setText("12/31/2099 10:00");
        upload.performClick();
        host.waitFor(() -> "Successfully Added.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isShowing());
    }

    @Test
    public void myOffersListsOwnOffersAndDeleteRemovesThem() {
        OffersFragment offers = open(R.id.iv_offers);
        choose(offers, R.id.menu_list);
        // The popup is added to the offers fragment's child manager with its class name as its
        // tag.
        String tag = PopupOffersFragment.class.getName();
        host.waitFor(() -> offers.getChildFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment popup = (DialogFragment) offers.getChildFragmentManager().findFragmentByTag(tag);
        host.step(Duration.ofMillis(100));
        RecyclerView list = popup.getDialog().findViewById(R.id.lvCountry);
        assertTrue(rows(list, R.id.tv_offer_name).contains("Morgan Cardio"));

        // delete every own offer (the add test may have added one)
        for (int left = list.getAdapter().getItemCount() - 1; left >= 0; left--) {
            // The last toast is cleared each round, so the wait sees this delete's toast and not
            // the previous one.
            ShadowToast.reset();
            list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
            host.waitFor(() -> "Successfully Deleted.".equals(ShadowToast.getTextOfLatestToast()));
            // Always deleting the top row, the count must equal left: with 3 offers, left goes 2,
            // 1, 0 after each delete.
            assertEquals(left, rows(list, R.id.tv_offer_name).size());
        }
        popup.dismiss();
        choose(offers, R.id.menu_list);
        // With none left, reopening the list only shows a toast.
        host.waitFor(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** How many offers of alice's the server holds. */
    private int ownOffers() throws Exception {
        // Reads the server's count directly; here Response is an array of the user's offers.
        return Host.api("OfferList", new JSONObject().put("Uniquekey", SessionManager.getUniqueKey(context)))
                .getJSONArray("Response").length();
    }

    /**
     * Adds two offers, opens my offers (the popup on a tablet, the bottom sheet elsewhere), taps
     * Delete on the first new row and, before its reply is handled, on the second (the last row):
     * both rows go, as on the server.
     */
    private void twoQuickDeletesLeaveTheServersOffers(Class<? extends DialogFragment> shown) throws Exception {
        for (String name : new String[]{"Morgan Echo Day", "Morgan Stress Test"}) {
            JSONObject offer = new JSONObject().put("Name", name).put("Subject", "Seats").put("Description", "Two seats.")
                    .put("TillDate", "12/31/2099 10:00");
            // Adds the two offers through the API, so the test takes them to be the last two rows
            // of the list.
            Host.api("InsertOffer", new JSONObject().put("Uniquekey", SessionManager.getUniqueKey(context)).put("Offers", offer));
        }
        OffersFragment offers = open(R.id.iv_offers);
        choose(offers, R.id.menu_list);
        host.waitFor(() -> !offers.getChildFragmentManager().getFragments().isEmpty());
        host.step(Duration.ofMillis(100));
        DialogFragment mine = (DialogFragment) offers.getChildFragmentManager().getFragments().get(0);
        // The first child fragment must be the class for this screen size: the popup on large, the
        // bottom sheet on normal.
        assertEquals(shown, mine.getClass());
        RecyclerView list = mine.getDialog().findViewById(R.id.lvCountry);
        int before = ownOffers();
        // Scrolling to the last position lays out both new rows so their holders exist: with 5
        // offers, positions 3 and 4.
        list.scrollToPosition(before - 1);
        host.step(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(before - 2).itemView.findViewById(R.id.btn_delete).performClick();
        // the main thread does not run until the server has deleted the first row's offer and
        // its reply waits there
        while (ownOffers() != before - 1) Thread.sleep(10);
        Thread.sleep(300);
        // The first reply is still unhandled, so the adapter still holds both rows and position
        // before-1 is the last row.
        list.findViewHolderForAdapterPosition(before - 1).itemView.findViewById(R.id.btn_delete).performClick();
        host.waitFor(() -> {
            try {
                return ownOffers() == before - 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // After the server reaches before-2, the extra second lets both replies be handled; the
        // list must then match, with no row left behind and no extra row removed.
        host.step(Duration.ofSeconds(1));
        assertEquals(before - 2, list.getAdapter().getItemCount());
    }

    @Test
    public void twoQuickDeletesInTheTabletsPopupLeaveTheServersOffers() throws Exception {
        twoQuickDeletesLeaveTheServersOffers(PopupOffersFragment.class);
    }

    @Test
    @Config(qualifiers = "normal")
    public void twoQuickDeletesInThePhonesBottomSheetLeaveTheServersOffers() throws Exception {
        // The normal qualifier overrides the class's large one, so this screen shows the bottom
        // sheet.
        twoQuickDeletesLeaveTheServersOffers(OfferBottomSheet.class);
    }

    @Test
    public void offersShownAgainWhenTheirViewIsRebuiltAreNotDoubled() {
        OffersFragment offers = open(R.id.iv_offers);
        loadedOffers(offers);
        // as when the screen comes back from a back stack: the same fragment, a new view
        hub.getSupportFragmentManager().beginTransaction().detach(offers).commitNow();
        hub.getSupportFragmentManager().beginTransaction().attach(offers).commitNow();
        Dialog loading = ShadowDialog.getLatestDialog();
        host.waitFor(() -> !loading.isShowing());
        RecyclerView list = offers.getView().findViewById(R.id.lvOffers);
        assertEquals(Arrays.asList("Chen Ortho Supplies", "Diaz Derm Lab"), rows(list, R.id.tv_offer_name));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void allFilesShowsTheRowsItBuilds() {
        AllFilesFragment files = open(R.id.iv_all_files);
        RecyclerView list = files.getView().findViewById(R.id.lvAllFiles);
        // The screen builds its own ten rows; the first row's texts are fixed, and the progress
        // bar is gone once they are shown.
        assertEquals(10, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Mr John Carter", ((TextView) row.findViewById(R.id.tv_user)).getText().toString());
        assertEquals("4000kb", ((TextView) row.findViewById(R.id.tv_file_size)).getText().toString());
        assertEquals(".PNG", ((TextView) row.findViewById(R.id.tv_file_type)).getText().toString());
        assertEquals("12-Feb-2017 12:05 pm", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.GONE, files.getView().findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void filesAddedToTheListAreAllReportedToIt() {
        AllFilesFragment files = open(R.id.iv_all_files);
        AllFilesAdapter adapter = (AllFilesAdapter) ((RecyclerView) files.getView().findViewById(R.id.lvAllFiles)).getAdapter();
        // The insertions are recorded before addAll, so the single entry 10+2 means two items were
        // reported once, starting at position 10, after the list's ten.
        List<String> inserted = Host.insertions(adapter);
        adapter.addAll(Arrays.asList(new AllFilesResponse(), new AllFilesResponse()));
        assertEquals(Arrays.asList("10+2"), inserted);
    }
}
