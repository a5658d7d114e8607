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

import com.obdelio.Activity.tablet.ContactListActivity;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.ServiceCallback;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.Fragments.PopupOffersFragment;
import com.obdelio.Fragments.tablet.AllFilesFragment;
import com.obdelio.Fragments.tablet.OffersFragment;
import com.opentok.android.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Offers and all files, shown in the hub's container as its menu shows them, as alice against the
 * backend stand-in (tablet screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class OffersTest {

    private final Host host = new Host();
    private final Context context = RuntimeEnvironment.getApplication();
    private ContactListActivity hub;

    @Before
    public void setUp() throws Exception {
        Host.useBackend();
        // what DashboardActivity stores from a login reply; the login id is what the contact list stores
        JSONObject body = new JSONObject().put("UserName", "alice@example.com").put("Password", "alice123")
                .put("IsAndroid", true).put("AndroidDeviceID", "").put("IOSDeviceID", "");
        Request request = new Request.Builder().url(Constants.apiBaseUrl + "login")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        JSONObject reply = new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("Response");
        SessionManager.setUniqueKey(context, reply.getString("Uniquekey"));
        SessionManager.saveData(context, reply.getString("apiKey"), reply.getString("OpenTokSession"), reply.getString("token"));
        SessionManager.saveUserData(context, "alice@example.com", "alice123", reply.getString("FullName"));
        SessionManager.setPublicsessionID(context, reply.getString("publicsessionID"));
        SessionManager.setPublictoken(context, reply.getString("publictoken"));
        SessionManager.setLoginId(context, "101");
        hub = Robolectric.buildActivity(ContactListActivity.class).setup().get();
    }

    private <T extends Fragment> T show(T fragment) {
        hub.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        host.step(Duration.ofMillis(100));
        return fragment;
    }

    /** Opens the offers' speed dial and chooses an item. */
    private void choose(OffersFragment offers, int item) {
        ViewGroup dial = offers.getView().findViewById(R.id.fab_speed_dial);
        dial.getChildAt(dial.getChildCount() - 1).performClick();
        dial.findViewById(item).performClick();
    }

    private List<String> rows(RecyclerView list, int id) {
        host.step(Duration.ofMillis(100));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private RecyclerView loadedOffers(OffersFragment offers) {
        RecyclerView list = offers.getView().findViewById(R.id.lvOffers);
        host.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void offersListTheContactsOffersAndSearchFiltersByName() {
        OffersFragment offers = show(new OffersFragment());
        RecyclerView list = loadedOffers(offers);
        assertEquals(Arrays.asList("Chen Ortho Supplies", "Diaz Derm Lab"), rows(list, R.id.tv_offer_name));
        assertEquals(Arrays.asList("By Bob Chen", "By Carol Diaz"), rows(list, R.id.tv_offer_user));
        offers.updateSearchData("DERM", 0);
        assertEquals(Arrays.asList("Diaz Derm Lab"), rows(list, R.id.tv_offer_name));
        offers.updateSearchData("", 0);
        assertEquals(2, rows(list, R.id.tv_offer_name).size());
    }

    @Test
    public void interestMessagesTheOwnerAndIsStored() throws Exception {
        context.startService(new Intent(context, ServiceCallback.class));
        host.step(Duration.ofSeconds(1));
        List<String> signals = new ArrayList<>();
        Session peer = new Session.Builder(context, "key-1", "session-public").build();
        peer.setSignalListener((session, type, data, connection) -> {
            if (type.equals("TextMessage")) signals.add(data);
        });
        peer.connect("token-public");
        RecyclerView list = loadedOffers(show(new OffersFragment()));
        assertEquals(Arrays.asList("Show interest", "Show interest"), rows(list, R.id.btn_interest));

        list.getChildAt(0).findViewById(R.id.btn_interest).performClick();
        host.waitFor(() -> "You are interested in this offer.".equals(ShadowToast.getTextOfLatestToast()) && !signals.isEmpty());
        JSONObject signal = new JSONObject(signals.get(0));
        assertEquals(102, signal.getInt("ContactID"));
        assertEquals("101", signal.getString("User"));
        assertEquals("Bob Chen  is interested in your offer Chen Ortho Supplies you posted", signal.getString("message"));
        assertEquals("Interested", rows(list, R.id.btn_interest).get(0));
        // the server keeps it: a fresh list shows the interest
        list = loadedOffers(show(new OffersFragment()));
        assertEquals(Arrays.asList("Interested", "Show interest"), rows(list, R.id.btn_interest));
        peer.disconnect();
    }

    @Test
    public void addOfferChecksTheFormInOrderThenInsertsIt() {
        OffersFragment offers = show(new OffersFragment());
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
        tillDate.setText("01/01/2000 10:00");
        upload.performClick();
        assertEquals("Please enter future date.", ShadowToast.getTextOfLatestToast());

        tillDate.setText("12/31/2099 10:00");
        upload.performClick();
        host.waitFor(() -> "Successfully Added.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isShowing());
    }

    @Test
    public void myOffersListsOwnOffersAndDeleteRemovesThem() {
        OffersFragment offers = show(new OffersFragment());
        choose(offers, R.id.menu_list);
        String tag = PopupOffersFragment.class.getName();
        host.waitFor(() -> offers.getChildFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment popup = (DialogFragment) offers.getChildFragmentManager().findFragmentByTag(tag);
        host.step(Duration.ofMillis(100));
        RecyclerView list = popup.getDialog().findViewById(R.id.lvCountry);
        assertTrue(rows(list, R.id.tv_offer_name).contains("Morgan Cardio"));

        // delete every own offer (the add test may have added one)
        for (int left = list.getAdapter().getItemCount() - 1; left >= 0; left--) {
            ShadowToast.reset();
            list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
            host.waitFor(() -> "Successfully Deleted.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(left, rows(list, R.id.tv_offer_name).size());
        }
        popup.dismiss();
        choose(offers, R.id.menu_list);
        host.waitFor(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void allFilesShowsTheRowsItBuilds() {
        AllFilesFragment files = show(new AllFilesFragment());
        RecyclerView list = files.getView().findViewById(R.id.lvAllFiles);
        assertEquals(10, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Mr John Carter", ((TextView) row.findViewById(R.id.tv_user)).getText().toString());
        assertEquals("4000kb", ((TextView) row.findViewById(R.id.tv_file_size)).getText().toString());
        assertEquals(".PNG", ((TextView) row.findViewById(R.id.tv_file_type)).getText().toString());
        assertEquals("12-Feb-2017 12:05 pm", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.GONE, files.getView().findViewById(R.id.progressBar).getVisibility());
    }
}
