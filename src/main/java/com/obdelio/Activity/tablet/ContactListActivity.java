/*
 * Keeps one screen at a time in R.id.container and connects it to the search bar, local push
 * broadcasts and the session held by ServiceCallback. Menu taps replace the shown fragment.
 * Typing, the search-type radio group and the favourites box all lead to search, which forwards to
 * whichever fragment is shown. Between onResume and onPause the push receiver is registered and
 * the contact list runs on the session; both are undone in onPause, so the two callbacks must stay
 * paired. onRefreshSendSignal and sendThankyouToWeb are public entry points that act only while a
 * session exists.
 */
package com.obdelio.Activity.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obdelio.Activity.MainActivity;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.ServiceCallback;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.Fragments.BroadcastMessages;
import com.obdelio.Fragments.tablet.AllFilesFragment;
import com.obdelio.Fragments.tablet.ContactListFragment;
import com.obdelio.Fragments.tablet.OffersFragment;
import com.obdelio.Fragments.tablet.SettingsFragment;
import com.obdelio.Interfaces.SearchText;
import com.obdelio.Model.Events;
import com.obdelio.MyApplication;
import com.obdelio.R;
import com.opentok.android.Session;

import org.json.JSONObject;

/**
 * The hub: the contact list and the menu's screens are shown in its container. Its search box
 * filters the shown screen; while it is in front it passes pushed message counts and presence on
 * the shared session to the contact list.
 */
public class ContactListActivity extends AppCompatActivity {

    /**
     * Optional listener set through setSearchText; each search also sends it the raw text,
     * whatever screen is shown.
     */
    private SearchText searchText;
    private EditText etSearch;
    private CheckBox cbFavouritesFirst;

    /**
     * A pushed chat message (broadcast by the push service while this screen is in front) adds to
     * the sender's unread count.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the contact list keeps counts, so a push that arrives while another screen is
            // shown is dropped.
            ContactListFragment contacts = contactList();
            if (contacts != null) {
                // A missing FromID reaches the fragment as 0, and a missing IsType as null.
                contacts.updateCountFromPush(intent.getIntExtra("FromID", 0), intent.getStringExtra("IsType"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list_main);
        // All six menu icons share one handler that branches on the view id.
        findViewById(R.id.iv_memebers).setOnClickListener(this::onMenuClicked);
        findViewById(R.id.iv_meeting_room).setOnClickListener(this::onMenuClicked);
        findViewById(R.id.iv_all_messages).setOnClickListener(this::onMenuClicked);
        findViewById(R.id.iv_offers).setOnClickListener(this::onMenuClicked);
        findViewById(R.id.iv_all_files).setOnClickListener(this::onMenuClicked);
        findViewById(R.id.iv_settings).setOnClickListener(this::onMenuClicked);

        etSearch = findViewById(R.id.et_search);
        cbFavouritesFirst = findViewById(R.id.cb_favourites_first);
        RadioGroup searchType = findViewById(R.id.rg_search_type);
        String type = SessionManager.getSearchType(this);
        // Any stored value other than Speciality or Country, Name included, selects the name
        // button.
        searchType.check(type.equals("Speciality") ? R.id.rb_speciality : type.equals("Country") ? R.id.rb_country : R.id.rb_name);
        // The listener is attached after check, so restoring the stored type neither writes it
        // back nor starts a search.
        searchType.setOnCheckedChangeListener((group, checkedId) -> {
            // The stored string is what the next onCreate reads back; for example, checking
            // rb_country stores Country.
            SessionManager.setSearchType(this, checkedId == R.id.rb_speciality ? "Speciality" : checkedId == R.id.rb_country ? "Country" : "Name");
            search();
        });
        // Toggling the box re-runs the current text with the new sort type.
        cbFavouritesFirst.setOnCheckedChangeListener((button, checked) -> search());
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit searches at once, with no delay, so each keystroke refilters the
                // shown screen.
                search();
            }
        });

        // On recreation the fragment manager restores the shown screen itself; adding one here
        // would replace it with a fresh contact list.
        if (savedInstanceState == null) {
            show(new ContactListFragment());
        }
    }

    /**
     * One branch per menu entry: a screen shown in the container, or another activity started.
     */
    private void onMenuClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_memebers:
                // A new instance each time, so the contact list is rebuilt even when it is already
                // shown.
                show(new ContactListFragment());
                break;
            case R.id.iv_meeting_room:
                // The user's own meeting room: no call's session or token, so the meeting opens
                // on the stored ones, as host.
                Constants.token = "";
                Constants.session = "";
                SessionManager.setCallType(this, "");
                // The hub stays beneath the meeting, so coming back passes through onResume.
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.iv_all_messages:
                show(new BroadcastMessages());
                break;
            case R.id.iv_offers:
                show(new OffersFragment());
                break;
            case R.id.iv_all_files:
                show(new AllFilesFragment());
                break;
            case R.id.iv_settings:
                show(new SettingsFragment());
                break;
        }
    }

    private void show(Fragment fragment) {
        // replace drops whichever fragment was shown, and no back-stack entry is added, so Back
        // leaves the activity. commit runs later, so findFragmentById still returns the old screen
        // until the transaction has executed.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /** The contact list when it is the shown screen, else null. */
    private ContactListFragment contactList() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        return shown instanceof ContactListFragment ? (ContactListFragment) shown : null;
    }

    /**
     * The search text goes to the shown screen and to the listener; with favourites first the
     * sort type is 1.
     */
    private void search() {
        String text = etSearch.getText().toString();
        // Example: the text ann with the box checked sends ann and 1 to the shown list.
        int sortType = cbFavouritesFirst.isChecked() ? 1 : 0;
        // Only the contact list and offers screens filter; other screens get the text only through
        // searchText.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shown instanceof ContactListFragment) {
            ((ContactListFragment) shown).updateSearchData(text, sortType);
        } else if (shown instanceof OffersFragment) {
            ((OffersFragment) shown).updateSearchData(text, sortType);
        }
        if (searchText != null) {
            searchText.sendText(text);
        }
    }

    public void setSearchText(SearchText searchText) {
        this.searchText = searchText;
    }

    /** Announces this user on the shared session once the contacts are (re)loaded. */
    public void onRefreshSendSignal() {
        // Does nothing unless the contact list is the shown screen and ServiceCallback already
        // holds a session.
        ContactListFragment contacts = contactList();
        Session session = ServiceCallback.getInstance();
        if (contacts != null && session != null) {
            contacts.connect(session);
        }
    }

    /** Passes a sent announcement, invitation or message on to the web side as a TextMessage signal. */
    public void sendThankyouToWeb(JSONObject jsonObject) {
        Session session = ServiceCallback.getInstance();
        if (session != null) {
            // The JSON is sent in string form as a TextMessage signal to the whole session; with
            // no session it is dropped silently.
            session.sendSignal("TextMessage", jsonObject.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with dashActivityPaused in onPause.
        MyApplication.dashActivityResumed();
        // Registered only while in front, so a push sent while the hub is paused never reaches
        // pushReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter(Constants.PUSH_NOTIFICATION));
        ContactListFragment contacts = contactList();
        if (contacts != null) {
            // The session may still be null here; the fragment receives it as it is.
            contacts.resume(ServiceCallback.getInstance());
        }
        // Back from a meeting the other side ended.
        if (Constants.isFromCall) {
            // Reset before the event is sent, so CallEnded goes out once per return rather than on
            // every resume.
            Constants.isFromCall = false;
            ((MyApplication) getApplication()).bus().send(new Events.CallEnded());
        }
    }

    /**
     * The shared session stays connected when the hub goes: the call screen goes on using it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.dashActivityPaused();
        // Mirrors the registration in onResume, so no broadcast reaches the screen while it is
        // paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        ContactListFragment contacts = contactList();
        if (contacts != null) {
            contacts.pause(ServiceCallback.getInstance());
        }
    }
}
