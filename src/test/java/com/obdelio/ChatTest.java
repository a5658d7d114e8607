package com.obdelio;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdelio.Activity.tablet.ForwardMessageActivity;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.Database.AppDatabase;
import com.obdelio.Model.response.ContactListModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;

/**
 * The chat's jobs, against the backend stand-in, logged in as alice (101).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private final Host host = new Host();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.useBackend();
        JSONObject login = call("login", new JSONObject().put("UserName", "alice@example.com").put("Password", "alice123"))
                .getJSONObject("Response");
        SessionManager.setUniqueKey(context, login.getString("Uniquekey"));
        SessionManager.saveUserData(context, "alice@example.com", "alice123", login.getString("FullName"));
        SessionManager.setLoginId(context, "101");
    }

    /** POSTs one call to the backend stand-in and returns its reply. */
    private static JSONObject call(String name, JSONObject body) throws Exception {
        Request request = new Request.Builder().url(Constants.retrofitBaseUrl + name)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** Stores the getContacts reply in Room as the contact list does, off the main thread. */
    private void storeContacts() throws Exception {
        JSONObject reply = call("getContacts", new JSONObject().put("Uniquekey", SessionManager.getUniqueKey(context))
                .put("Password", "alice123").put("timezone", "UTC"));
        ArrayList<ContactListModel> contacts = new Gson().fromJson(reply.getJSONArray("Response").toString(),
                new TypeToken<ArrayList<ContactListModel>>() {
                }.getType());
        AppDatabase db = Room.databaseBuilder(context, AppDatabase.class, "vro_db").build();
        Executors.newSingleThreadExecutor().submit(() -> db.contactsDao().insert(contacts)).get();
        db.close();
    }

    private static List<String> shownTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void forwardScreenListsTheStoredContacts() throws Exception {
        storeContacts();
        ForwardMessageActivity forward = Robolectric.buildActivity(ForwardMessageActivity.class,
                new Intent(context, ForwardMessageActivity.class)).setup().get();
        RecyclerView list = forward.findViewById(R.id.lv_contacts);
        host.waitFor(() -> list.getChildCount() == 4);
        assertEquals(new HashSet<>(java.util.Arrays.asList("Bob Chen", "Carol Diaz", "Dave Patel", "Erin Walsh")),
                new HashSet<>(shownTexts(list, R.id.tv_user)));
        assertEquals(View.GONE, forward.findViewById(R.id.tvNoDataFound).getVisibility());
    }
}
