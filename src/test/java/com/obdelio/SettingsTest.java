/*
 * Opens the settings fragment from the hub as user 104 and works through each entry end to end:
 * the profile dialog with its country picker and picture, password change, slide upload and the
 * two template lists. setUp logs in through the API and stores the reply the way the login screen
 * would. It then opens the hub, clicks its settings icon and takes the fragment from the
 * container. Tests act by clicking views inside shown dialogs, wait for the resulting toast or
 * list change, then check the backend by calling it directly; data a test changes is restored in a
 * finally block.
 */
package com.obdelio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdelio.Activity.tablet.ContactListActivity;
import com.obdelio.Adapters.CountryAdapter;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.Fragments.tablet.ContactListFragment;
import com.obdelio.Fragments.tablet.SettingsFragment;
import com.obdelio.Model.CountryModel;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.NormalFile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen from the hub's settings entry, as dave (104) against the backend stand-in.
 * Dave is the one user no other test edits; what a test changes of his is put back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Host host = new Host();
    private final Context context = RuntimeEnvironment.getApplication();
    private ContactListActivity hub;
    /**
     * Found in the hub's container after the settings click; click() reads views from it, so it
     * must be set before any test clicks.
     */
    private SettingsFragment settings;

    @Before
    public void setUp() throws Exception {
        Host.useBackend();
        // what DashboardActivity stores from a login reply
        JSONObject reply = call("login", new JSONObject().put("UserName", "dave@example.com").put("Password", "dave123")
                .put("IsAndroid", true).put("AndroidDeviceID", "").put("IOSDeviceID", "")).getJSONObject("Response");
        SessionManager.setUniqueKey(context, reply.getString("Uniquekey"));
        SessionManager.saveData(context, reply.getString("apiKey"), reply.getString("OpenTokSession"), reply.getString("token"));
        SessionManager.saveUserData(context, "dave@example.com", "dave123", reply.getString("FullName"));
        SessionManager.setLoginId(context, "104");
        // setup() creates and resumes the hub; the settings click swaps the container's fragment,
        // and the 100 ms step lets that transaction run before findFragmentById.
        hub = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        hub.findViewById(R.id.iv_settings).performClick();
        host.step(Duration.ofMillis(100));
        settings = (SettingsFragment) hub.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** POSTs one call to the backend stand-in as dave (once logged in) and returns its reply. */
    private JSONObject call(String name, JSONObject body) throws Exception {
        // put adds Uniquekey to the caller's object and returns that same object, so body is
        // changed in place.
        return Host.api(name, body.put("Uniquekey", SessionManager.getUniqueKey(context)));
    }

    private static String fetch(String url) throws Exception {
        // A plain GET whose body is read whole as a string; tests compare it with the text they
        // wrote to uploaded files.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    private void click(int id) {
        // Steps 100 ms after the click so posted work, such as showing a dialog, has run before
        // the caller looks.
        settings.getView().findViewById(id).performClick();
        host.step(Duration.ofMillis(100));
    }

    /**
     * Scans shown dialogs from newest to oldest and returns the first one still showing that
     * contains the id, or null. Scanning backward lets a newer dialog win over an older one.
     */
    private static Dialog shownWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private Dialog dialogWith(int id) {
        // waitFor returns no value, so once such a dialog shows, it is looked up again to return
        // it.
        host.waitFor(() -> shownWith(id) != null);
        return shownWith(id);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Writes into the app cache directory, overwriting any file of the same name, with the
     * platform default charset.
     */
    private File file(String name, String content) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, not every adapter item.
     */
    private static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void profileEditsItsFieldsCountryAndPicture() throws Exception {
        click(R.id.ll_profile);
        Dialog profile = dialogWith(R.id.edt_spe);
        // Before editing, the dialog shows the stored profile with disabled fields and no submit
        // button; iv_edit enables every field but email and shows submit.
        assertEquals("Dave Patel", text(profile, R.id.tvName));
        assertEquals("Neurology", text(profile, R.id.edt_spe));
        assertEquals("India", text(profile, R.id.edt_country));
        assertEquals("dave@example.com", text(profile, R.id.edt_email));
        assertFalse(profile.findViewById(R.id.edt_first).isEnabled());
        assertEquals(View.GONE, profile.findViewById(R.id.cvSubmit).getVisibility());

        profile.findViewById(R.id.iv_edit).performClick();
        assertTrue(profile.findViewById(R.id.edt_first).isEnabled());
        assertFalse(profile.findViewById(R.id.edt_email).isEnabled());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.cvSubmit).getVisibility());
        try {
            profile.findViewById(R.id.edt_country).performClick();
            // The country list is found as the parent of the first tvCountry view; its five rows
            // are checked in adapter order and Ireland is picked.
            RecyclerView countries = (RecyclerView) dialogWith(R.id.tvCountry).findViewById(R.id.tvCountry).getParent();
            List<String> names = rows(countries, R.id.tvCountry);
            assertEquals(Arrays.asList("United States", "Canada", "Spain", "India", "Ireland"), names);
            countries.getChildAt(names.indexOf("Ireland")).performClick();
            assertEquals("Ireland", text(profile, R.id.edt_country));
            ((EditText) profile.findViewById(R.id.edt_title)).setText("Prof.");

            profile.findViewById(R.id.ivUser).performClick();
            // The picture click starts a GET_CONTENT picker for a result on the hub; receiveResult
            // returns a cache file URI as the chosen picture.
            ShadowActivity.IntentForResult picker = shadowOf(hub).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
            shadowOf(hub).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("face.png", "dave's face"))));
            profile.findViewById(R.id.cvSubmit).performClick();
            // Submission is complete once the success toast shows, and the dialog must have
            // closed.
            host.waitFor(() -> "Profile updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(profile.isShowing());

            JSONObject stored = call("getProfile", new JSONObject()).getJSONObject("Response");
            assertEquals("Ireland", stored.getString("Country"));
            assertEquals("Prof.", stored.getString("Title"));
            // Profile holds a URL whose content must be exactly the text written to face.png.
            assertEquals("dave's face", fetch(stored.getString("Profile")));
        } finally {
            // Restores country and title with a direct multipart EditProfile call, run even when
            // an assertion failed; the response is closed unread.
            RequestBody back = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("Uniquekey", SessionManager.getUniqueKey(context))
                    .addFormDataPart("Country", "India").addFormDataPart("Title", "Mr.").build();
            new OkHttpClient().newCall(new Request.Builder().url(Constants.apiBaseUrl + "EditProfile").post(back).build()).execute().close();
        }
    }

    @Test
    public void countriesAddedToTheListAreAllReportedToIt() {
        click(R.id.ll_profile);
        Dialog profile = dialogWith(R.id.edt_spe);
        profile.findViewById(R.id.iv_edit).performClick();
        profile.findViewById(R.id.edt_country).performClick();
        RecyclerView countries = (RecyclerView) dialogWith(R.id.tvCountry).findViewById(R.id.tvCountry).getParent();
        CountryAdapter adapter = (CountryAdapter) countries.getAdapter();
        // insertions records what the adapter reports as inserted; with five countries listed,
        // adding two must be reported as the single entry 5+2.
        List<String> inserted = Host.insertions(adapter);
        adapter.addAll(Arrays.asList(new CountryModel(), new CountryModel()));
        assertEquals(Arrays.asList("5+2"), inserted);
    }

    @Test
    public void changePasswordStoresTheNewOneSoTheHubStaysOnTheNextLoad() throws Exception {
        click(R.id.ll_change);
        Dialog dialog = dialogWith(R.id.edt_old_password);
        ((EditText) dialog.findViewById(R.id.edt_old_password)).setText("wrong");
        ((EditText) dialog.findViewById(R.id.edt_new_password)).setText("dave456");
        dialog.findViewById(R.id.btn_change).performClick();
        // A wrong old password shows a toast and leaves both the stored password and the open
        // dialog as they were.
        host.waitFor(() -> "Old password does not match".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("dave123", SessionManager.getPassword(context));
        assertTrue(dialog.isShowing());
        try {
            ((EditText) dialog.findViewById(R.id.edt_old_password)).setText("dave123");
            dialog.findViewById(R.id.btn_change).performClick();
            host.waitFor(() -> "Password changed successfully.".equals(ShadowToast.getTextOfLatestToast()));
            // After success, the new password is kept in SessionManager, and the contact list load
            // below sends it.
            assertEquals("dave456", SessionManager.getPassword(context));
            assertFalse(dialog.isShowing());

            // the contact list's next load sends the stored password: not reported as changed
            hub.findViewById(R.id.iv_memebers).performClick();
            host.step(Duration.ofMillis(100));
            ContactListFragment contacts = (ContactListFragment) hub.getSupportFragmentManager().findFragmentById(R.id.container);
            View progress = contacts.getView().findViewById(R.id.progressBar);
            // The wait ends either when loading finishes or when the hub finishes; the asserts
            // then require that the hub stayed open and started nothing.
            host.waitFor(() -> progress.getVisibility() == View.GONE || hub.isFinishing());
            assertFalse(hub.isFinishing());
            assertNull(shadowOf(hub).getNextStartedActivity());
        } finally {
            // Sets the password back even on failure; dave456 only matches as the old password if
            // the change went through.
            call("ChangePassword", new JSONObject().put("OldPassword", "dave456").put("NewPassword", "dave123"));
        }
    }

    @Test
    public void uploadSendsThePickedFilesAsTheMeetingsSlides() throws Exception {
        click(R.id.iv_hint_upload);
        // The upload hint only shows this explanatory toast.
        assertEquals("Upload pictures to show as slides in a meeting (Share slides).", ShadowToast.getTextOfLatestToast());
        // Counts existing slide URLs first, so the check after upload holds whatever earlier runs
        // left behind.
        int before = call("ShareImage", new JSONObject()).getJSONObject("Response").getJSONArray("ImageUrl").length();

        click(R.id.ll_upload);
        ShadowActivity.IntentForResult picker = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(NormalFilePickActivity.class.getName(), picker.intent.getComponent().getClassName());
        File slide = file("slide.png", "slide one");
        // Hands back one picked file under the ResultPickFILE extra as the picker's result.
        shadowOf(hub).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickFILE",
                new ArrayList<>(Collections.singletonList(new NormalFile(slide.getPath(), "image/png")))));
        host.waitFor(() -> "Documents uploaded successfully.".equals(ShadowToast.getTextOfLatestToast()));

        JSONArray slides = call("ShareImage", new JSONObject()).getJSONObject("Response").getJSONArray("ImageUrl");
        assertEquals(before + 1, slides.length());
        // The new URL sits at index before (the old length) and serves back the file's text.
        assertEquals("slide one", fetch(slides.getString(before)));
    }

    /** Adds, edits and deletes one template of the entry's kind, the list following each reply. */
    private void templatesFollowEachChange(int entry, String title, String list) throws Exception {
        // entry is the settings item to open, title the expected dialog heading, and list the API
        // call that lists that kind of template. The user must start with no template of that
        // kind.
        click(entry);
        Dialog dialog = dialogWith(R.id.edt_template);
        assertEquals(title, text(dialog, R.id.tv_template_title));
        RecyclerView templates = dialog.findViewById(R.id.lv_thank);
        View empty = dialog.findViewById(R.id.tvNoDataFound);
        EditText field = dialog.findViewById(R.id.edt_template);
        // The empty view shows once the first list load returns nothing.
        host.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        field.setText("First draft");
        dialog.findViewById(R.id.btn_add).performClick();
        host.waitFor(() -> rows(templates, R.id.tv_name).equals(Collections.singletonList("First draft")));
        // After an add, the field is cleared and the list holds only the new template.
        assertEquals("", field.getText().toString());

        // Tapping a row loads its text into the field; save then replaces that template, which is
        // checked both in the list and through the API.
        templates.getChildAt(0).performClick();
        assertEquals("First draft", field.getText().toString());
        field.setText("Final text");
        dialog.findViewById(R.id.btn_save).performClick();
        host.waitFor(() -> rows(templates, R.id.tv_name).equals(Collections.singletonList("Final text")));
        assertEquals("Final text", call(list, new JSONObject()).getJSONArray("Response").getJSONObject(0).getString("Name"));

        templates.getChildAt(0).performClick();
        // Delete acts on the row tapped last; the empty view showing again and an empty API list
        // confirm it.
        dialog.findViewById(R.id.btn_delete).performClick();
        host.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, call(list, new JSONObject()).getJSONArray("Response").length());
    }

    @Test
    public void announcementTemplatesAreAddedEditedAndDeleted() throws Exception {
        // Announcement templates are listed by the MessageList call.
        templatesFollowEachChange(R.id.ll_custom_thank, "Announcement Templates", "MessageList");
    }

    @Test
    public void invitationTemplatesAreAddedEditedAndDeleted() throws Exception {
        // Invitation templates are listed by the InviteList call.
        templatesFollowEachChange(R.id.ll_custom_meeting, "Invitation Templates", "InviteList");
    }
}
