/*
 * Lists stored contacts for forwarding a message. onCreate binds the views, drops the translucent
 * status flag, opens the Room database "vro_db" and calls init. init attaches an adapter over
 * modelArrayList and then calls fetchData. That reads all contacts on one background thread,
 * closes the database, and on the main thread fills the list and chooses between the list and the
 * empty-state text.
 */
package com.obdelio.Activity.tablet;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdelio.Adapters.ForwardMessageAdapter;
import com.obdelio.Database.AppDatabase;
import com.obdelio.Model.response.ContactListModel;
import com.obdelio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ForwardMessageActivity extends AppCompatActivity {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_send)
    ImageView ivSend;
    @BindView(R.id.lv_contacts)
    RecyclerView lvContacts;
    @BindView(R.id.tvNoDataFound)
    TextView tvNoDataFound;
    ForwardMessageAdapter adapter;
    /**
     * The adapter receives this same instance. fetchData appends to it and notifies, so the list
     * object must not be replaced.
     */
    ArrayList<ContactListModel> modelArrayList = new ArrayList<>();
    private AppDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_message);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Clears only the translucent status flag and keeps the other window flags.
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(attributes);
        // Lets content lay out behind the status bar while keeping stable insets.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        db = Room.databaseBuilder(getApplicationContext(),
                AppDatabase.class, "vro_db").build();
        init();
    }

    private void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        lvContacts.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView that changes to its items never change its own size.
        lvContacts.setHasFixedSize(true);
        lvContacts.setNestedScrollingEnabled(false);
        adapter = new ForwardMessageAdapter(getApplicationContext(), modelArrayList, (view, position, model, selected) -> {

        });
        lvContacts.setAdapter(adapter);
        fetchData();
    }

    private void fetchData() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // Runs on the executor thread, since Room refuses queries on the main thread by
            // default.
            List<ContactListModel> listModels = db.contactsDao().getAllContacts();
            // The database serves this one read only
            db.close();
            // Views may only be touched on the main thread
            runOnUiThread(() -> {
                // Appends to the list, which starts empty because fetchData runs once per
                // onCreate. Zero contacts shows the no-data text and removes the list from layout.
                modelArrayList.addAll(listModels);
                if (modelArrayList.isEmpty()) {
                    tvNoDataFound.setVisibility(View.VISIBLE);
                    lvContacts.setVisibility(View.GONE);
                } else {
                    tvNoDataFound.setVisibility(View.GONE);
                    lvContacts.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            });
        });
        // Its one task is queued: the thread ends once it has run
        executor.shutdown();
    }
}
