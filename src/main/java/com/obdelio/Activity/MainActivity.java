/*
 * Runs the in-call meeting screen: a side drawer of meeting actions sits over a HomeFragment that
 * holds the call session. onCreate builds the menu rows from whether Constants.token is empty and
 * from the stored call type. It then shows HomeFragment at once, or, on Android M and later, only
 * once the camera, audio and storage permissions are held. Each tap goes through
 * MenuItemClickListener, which flips the row's flags and, 150 ms later, acts on the row's tag: it
 * opens the invite or recordings dialogs, posts the archive web calls, or calls HomeFragment's
 * media methods. Leaving, by back or the end row, asks for confirmation, posts EndMeeting, opens
 * ContactListActivity and finishes.
 */
package com.obdelio.Activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;
import com.obdelio.Activity.tablet.ContactListActivity;
import com.obdelio.Adapters.MenuAdapter;
import com.obdelio.Adapters.RecordAdapter;
import com.obdelio.AppUtils.Applog;
import com.obdelio.AppUtils.ConnectivityDetector;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.DownloadCallBack;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.AppUtils.Utils;
import com.obdelio.Fragments.HomeFragment;
import com.obdelio.Model.Events;
import com.obdelio.Model.MenuItem;
import com.obdelio.Model.Recordings;
import com.obdelio.MyApplication;
import com.obdelio.R;
import com.obdelio.Service.GetJsonWithCallBack;
import com.obdelio.Service.OnUpdateListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements DownloadCallBack so RecordAdapter, which gets this activity as its callback, can
 * report a finished download. Implements PermissionCallbacks so EasyPermissions can route grant
 * and deny results here.
 */
public class MainActivity extends FragmentActivity implements DownloadCallBack, EasyPermissions.PermissionCallbacks {

    /**
     * List position of the row currently marked with isClick 1; starts at 0, the top row.
     */
    private int prPos = 0;
    /**
     * Static so that the static closeMenu can reach the drawer; these three fields hold the views
     * of the most recently created instance.
     */
    public static ListView menuList;
    public static DrawerLayout drawerLayout;
    public static LinearLayout LinOpen;
    private MenuAdapter menuAdapter;
    /**
     * Tags are stored in each MenuItem and read by the delayed switch. They are not list
     * positions: with a non-empty token the invite and record rows are skipped, so share_slides
     * sits at position 0, not 1.
     */
    private static final int TAG_invite = 0;
    private static final int TAG_share_slides = 1;
    private static final int TAG_record = 2;
    private static final int TAG_record_list = 3;
    private static final int TAG_stop_video = 4;
    private static final int TAG_stop_audio = 5;
    private static final int TAG_end_meeeting = 6;
    SwitchDateTimeDialogFragment dateTimeFragment;
    AlertDialog alertDialogAndroid;
    /**
     * Request code given to the app-settings dialog opened after a permanent denial.
     */
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    /**
     * One drawable per built row, read by index in onCreate; for example, img[3] is the video
     * row's icon and img[5] the end-meeting icon.
     */
    public int[] img = new int[]{
            R.drawable.account_plus, R.drawable.image,
            R.drawable.record_rec, R.drawable.video,
            R.drawable.microphone, R.drawable.exit_to_app};
    /**
     * True from a successful startArchive reply until a successful stopArchive reply; it decides
     * which of the two calls the record row makes.
     */
    private boolean isRecord = false;
    /**
     * Id taken from startArchive's Response field and sent back as archiveID by stopArchive; it
     * stays empty until recording has started once.
     */
    private String archiveID = "";
    private RecordAdapter adapter;
    /**
     * Backing list shared with RecordAdapter; it is refilled from the getArchive reply, and
     * onDownloadComplete updates its rows by position.
     */
    private ArrayList<Recordings> arrayRecordings = new ArrayList<Recordings>();
    private DownloadCallBack downloadCallBack;
    /**
     * Null until HomeFragment is created on the permission path; every call into it first checks
     * for null.
     */
    Fragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the display awake while the call screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        menuAdapter = new MenuAdapter(getApplicationContext());
        // Invite and record rows appear only when no token is set, so every later row moves up by
        // one for each skipped row.
        if (Constants.token.equalsIgnoreCase("")) {
            menuAdapter.addItem(new MenuItem(TAG_invite, img[0],
                    getApplicationContext().getString(R.string.invite), 1));
        }
        menuAdapter.addItem(new MenuItem(TAG_share_slides, img[1],
                getApplicationContext().getString(R.string.share_slides), 0));
        if (Constants.token.equalsIgnoreCase("")) {
            menuAdapter.addItem(new MenuItem(TAG_record, img[2],
                    getApplicationContext().getString(R.string.record), 0));
        }
        // The video label depends on the call type: an audio call starts with the video item offering
        // to start video. Audio is published in every call, so the audio item offers to stop it.
        if (SessionManager.getCallType(getApplicationContext()).
                equalsIgnoreCase("Audio")) {
            menuAdapter.addItem(new MenuItem(TAG_stop_video, img[3],
                getApplicationContext().getString(R.string.start_video), 0, true, false));
        } else {
            menuAdapter.addItem(new MenuItem(TAG_stop_video, img[3],
                    getApplicationContext().getString(R.string.stop_video), 0));
        }
        menuAdapter.addItem(new MenuItem(TAG_stop_audio, img[4],
                getApplicationContext().getString(R.string.stop_audio), 0));
        menuAdapter.addItem(new MenuItem(TAG_end_meeeting, img[5],
                getApplicationContext().getString(R.string.end_meeeting), 0));
        // Views are stored in the static fields before any closeMenu call, which dereferences
        // them; displayFragment below relies on this.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        LinOpen = (LinearLayout) findViewById(R.id.LinOpen);
        menuList = (ListView) findViewById(R.id.menu_list);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(
                new MenuItemClickListener());
        ((MyApplication) this.getApplication()).bus().send(new Events.stopMusicEvent());
        // Below Android M, permissions are granted at install, so the fragment is shown without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            homeFragment = new HomeFragment();
            displayFragment(homeFragment);
        }
    }

    /**
     * Replaces whatever is in content_frame and records the change on the back stack, then shuts
     * the drawer. onBackPressed never calls super, so the back key does not pop this entry.
     */
    public void displayFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commit();
        closeMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is shut each time the screen comes back to the front.
        closeMenu();
    }

    @Override
    public void onBackPressed() {
        // Back first shuts an open drawer; only with the drawer shut does it offer to leave the
        // meeting.
        if (drawerLayout.isDrawerOpen(LinOpen)) {
            closeMenu();
        } else {
            logOut("back");
        }
    }

    public void openMenu() {
        drawerLayout.openDrawer(LinOpen);
    }

    /**
     * Static, so it acts on the drawer views stored by the latest onCreate.
     */
    public static void closeMenu() {
        drawerLayout.closeDrawer(LinOpen);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only logs. HomeFragment is shown by EasyPermissions calling requestPermissions again
        // through its @AfterPermissionGranted(102) annotation once every permission is held.
        Log.d("", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d("", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // A denial that can still be asked again does nothing here, so the call screen stays
        // without HomeFragment until the user retries. Only a permanent denial sends the user to
        // the system settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The dialog's text is easypermissions' rationale_ask_again string, which the app's overrides.
            new AppSettingsDialog.Builder(this)
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel))
                    .setRequestCode(RC_SETTINGS_SCREEN_PERM)
                    .build()
                    .show();
        }
    }

    /**
     * Builds the invite form inside a dialog kept in alertDialogAndroid, so that inviteUser's
     * reply can dismiss it later. It wires a date-time picker into the date field and checks the
     * email and the date before sending anything.
     */
    private void openInviteDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.message_form_dialog, null);
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setView(textEntryView);
        alertDialogAndroid = adb.create();
        alertDialogAndroid.show();
        final EditText edtEmail = (EditText) textEntryView.findViewById(R.id.edtEmail);
        final EditText edtDate = (EditText) textEntryView.findViewById(R.id.edtDate);
        edtEmail.setFocusable(true);
        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dateTimeFragment is assigned further down in this same method, before the dialog
                // can receive any click.
                dateTimeFragment.show(getSupportFragmentManager(), "TAG_DATETIME_FRAGMENT");
            }
        });
        final CardView cvEmail = (CardView) textEntryView.findViewById(R.id.cvEmail);
        final CardView cvCancel = (CardView) textEntryView.findViewById(R.id.cvCancel);
        // Reuses a picker fragment already registered under this tag, for example one left from an
        // earlier show, and builds a new one only when none is found.
        dateTimeFragment = (SwitchDateTimeDialogFragment) getSupportFragmentManager().findFragmentByTag("TAG_DATETIME_FRAGMENT");
        if (dateTimeFragment == null) {
            dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
                    getString(R.string.label_datetime_dialog),
                    getString(R.string.positive_button_datetime_picker),
                    getString(R.string.negative_button_datetime_picker)
            );
        }
        // Pattern for the text placed in the date field and sent as Date: day/month/year followed
        // by 24-hour hours and minutes.
        final SimpleDateFormat myDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        dateTimeFragment.startAtCalendarView();
        // The picker shows 12-hour times, but the value written to the field uses the 24-hour HH
        // pattern above.
        dateTimeFragment.set24HoursMode(false);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);  //starts from 0
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Rebuilt from its fields so that seconds and milliseconds are dropped; the picker opens
        // on the current minute.
        GregorianCalendar myCalendar = new GregorianCalendar(year, month, dayOfMonth, hour, minute);
        dateTimeFragment.setDefaultDateTime(myCalendar.getTime());
        try {
            // The month-and-day format can throw a checked exception; it is logged and the picker
            // keeps its own format.
            dateTimeFragment.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("MMMM dd", Locale.getDefault()));
        } catch (SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException e) {
            Log.e("Sample", e.getMessage());
        }
        dateTimeFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Date date) {
                // Only the positive button writes to the field. Negative leaves any earlier choice
                // in place.
                edtDate.setText(myDateFormat.format(date));
            }

            @Override
            public void onNegativeButtonClick(Date date) {

            }
        });
        cvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty email, then a badly formed email, then an empty date.
                // The first failure focuses its field and shows a toast. Only when all pass is
                // inviteUser called, and the dialog stays open meanwhile.
                if (TextUtils.isEmpty(edtEmail.getText().toString())) {
                    edtEmail.requestFocus();
                    Toast.makeText(getApplicationContext(), "Enter email address", Toast.LENGTH_SHORT).show();
                } else if (checkInvalidEmail(edtEmail.getText().toString())) {
                    edtEmail.requestFocus();
                    Toast.makeText(getApplicationContext(), "Enter valid email address", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edtDate.getText().toString())) {
                    edtDate.requestFocus();
                    Toast.makeText(getApplicationContext(), "Please select date", Toast.LENGTH_SHORT).show();
                } else {
                    inviteUser(edtEmail.getText().toString(), edtDate.getText().toString());
                }
            }
        });
        // Cancel only dismisses; nothing is sent.
        cvCancel.setOnClickListener(view -> alertDialogAndroid.dismiss());
    }

    /**
     * EasyPermissions calls this method again when all permissions of request 102 are granted.
     * That second run takes the first branch and shows HomeFragment.
     */
    @AfterPermissionGranted(102)
    private void requestPermissions() {
        String[] perms = {Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Each run that finds the permissions held creates a fresh HomeFragment and replaces the
        // content with it.
        if (EasyPermissions.hasPermissions(this, perms)) {
            Applog.e("has permission", ":");
            homeFragment = new HomeFragment();
            displayFragment(homeFragment);
        } else {
            Applog.e("requestPermissions", "::");
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_video_app),
                    102, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which in turn calls onPermissionsGranted,
        // onPermissionsDenied and the annotated requestPermissions.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Posts the session's UniqueKey to EndMeeting. On a successful reply it stops the HomeFragment
     * session, clears the temporary key and the isFromCall flag, opens ContactListActivity and
     * finishes. On a failed reply nothing happens and the user stays in the call; offline, only a
     * toast is shown.
     */
    private void callEndMeeting(String type) {
        try {
            if (ConnectivityDetector.isConnectingToInternet(getApplicationContext())) {
                final JSONObject request = new JSONObject();
                request.put("UniqueKey", SessionManager.getUniqueKey(getApplicationContext()));
                Applog.e("Json Req", "" + request);
                GetJsonWithCallBack task = new GetJsonWithCallBack(this,
                        request, 1, "EndMeeting",
                        new OnUpdateListener() {

                            @Override
                            public void onUpdateComplete(JSONObject jsonObject, boolean success) {
                                if (success == true) {
                                    try {
                                        if (homeFragment != null) {
                                            ((HomeFragment) homeFragment).stopSession();
                                        }
                                        SessionManager.setTempUniqueKey(getApplicationContext(), "");
                                        Constants.isFromCall = false;
                                        Intent intent = new Intent(MainActivity.this, ContactListActivity.class);
                                        // CLEAR_TOP with NEW_TASK lets ContactListActivity come up
                                        // as the top screen after this one finishes.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                task.execute();
            } else {
                Toast.makeText(getApplicationContext(), "Internet is not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkInvalidEmail(String email) {
        if (email.contains(",")) {
            String[] mail = email.split(",");
            for (int i = 0; i < mail.length; i++) {
                Applog.e("email", ":" + mail[i]);
                if (!Utils.isValidEmail(mail[i])) {
                    return true;
                }
            }
            return false;
        } else if (!Utils.isValidEmail(email)) {
            return true;
        }
        return false;
    }

    /**
     * Sends the UniqueKey, the raw email text (which may be a comma list) and the formatted date
     * to InviteUser. The invite dialog is dismissed only when Message is Success; any other reply
     * leaves it open with no notice. A reply without Message throws inside the try and is only
     * logged.
     */
    private void inviteUser(String email, String date) {
        try {
            if (ConnectivityDetector.isConnectingToInternet(getApplicationContext())) {
                final JSONObject request = new JSONObject();
                request.put("UniqueKey", SessionManager.getUniqueKey(getApplicationContext()));
                request.put("Email", email);
                request.put("Date", date);
                Applog.e("Json Req", "" + request);
                GetJsonWithCallBack task = new GetJsonWithCallBack(this,
                        request, 1, "InviteUser",
                        new OnUpdateListener() {

                            @Override
                            public void onUpdateComplete(JSONObject jsonObject, boolean success) {
                                try {
                                    if (success == true && jsonObject.getString("Message").
                                            equalsIgnoreCase("Success")) {
                                        Toast.makeText(getApplicationContext(),
                                                "Invited successfully.", Toast.LENGTH_SHORT).show();
                                        alertDialogAndroid.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                task.execute();
            } else {
                Toast.makeText(getApplicationContext(), "Internet is not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared confirmation for the back key and the end-meeting row. Yes passes "back" or "meeting"
     * on to callEndMeeting; No just closes the dialog and the call goes on.
     */
    private void logOut(String type) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage("Are you sure you want to exit the meeting?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (type.equalsIgnoreCase("back")) {
                    callEndMeeting("back");
                } else {
                    callEndMeeting("meeting");
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Asks the host whether a named guest may join. Touches outside do not close it, so the host
     * must answer. Yes calls HomeFragment.accept and No calls reject, each only once the fragment
     * exists.
     */
    public void invitePpl(String name) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(name + " wants to join as a guest.");
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (homeFragment != null) {
                    ((HomeFragment) homeFragment).accept();
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (homeFragment != null) {
                    ((HomeFragment) homeFragment).reject();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Asks the server to start recording the session. On a Success reply it sets isRecord and
     * keeps the returned archive id for stopArchive. A Failed reply shows a toast, and any other
     * Message changes nothing.
     */
    private void startArchive() {
        try {
            if (ConnectivityDetector.isConnectingToInternet(getApplicationContext())) {
                final JSONObject request = new JSONObject();
                request.put("Uniquekey", SessionManager.getUniqueKey(getApplicationContext()));
                Applog.e("Json Req", "" + request);
                GetJsonWithCallBack task = new GetJsonWithCallBack(this,
                        request, 1, "startArchive",
                        new OnUpdateListener() {

                            @Override
                            public void onUpdateComplete(JSONObject jsonObject, boolean success) {
                                if (success == true) {
                                    try {
                                        if (jsonObject.getString("Message").
                                                equalsIgnoreCase("Success")) {
                                            isRecord = true;
                                            archiveID = jsonObject.getString("Response");
                                            Toast.makeText(getApplicationContext(), "Recording started.", Toast.LENGTH_SHORT).show();
                                        } else if (jsonObject.getString("Message").
                                                equalsIgnoreCase("Failed")) {
                                            Toast.makeText(getApplicationContext(), "Recording failed.", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                task.execute();
            } else {
                Toast.makeText(getApplicationContext(), "Internet is not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to stop the recording named by archiveID. Only a Success reply clears
     * isRecord, so a failure leaves the record row still set to stop. archiveID itself is kept.
     */
    private void stopArchive() {
        try {
            if (ConnectivityDetector.isConnectingToInternet(getApplicationContext())) {
                final JSONObject request = new JSONObject();
                request.put("archiveID", archiveID);
                Applog.e("Json Req", "" + request);
                GetJsonWithCallBack task = new GetJsonWithCallBack(this,
                        request, 1, "stopArchive",
                        new OnUpdateListener() {

                            @Override
                            public void onUpdateComplete(JSONObject jsonObject, boolean success) {
                                if (success == true) {
                                    try {
                                        if (jsonObject.getString("Message").
                                                equalsIgnoreCase("Success")) {
                                            isRecord = false;
                                            Toast.makeText(getApplicationContext(), "Recording stopped.", Toast.LENGTH_SHORT).show();
                                        } else if (jsonObject.getString("Message").
                                                equalsIgnoreCase("Failed")) {
                                            Toast.makeText(getApplicationContext(), "Recording failed.", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                task.execute();
            } else {
                Toast.makeText(getApplicationContext(), "Internet is not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a dialog listing the session's recordings, then fills it from a getArchive request.
     * The dialog lives in a local variable that hides the field, so an open invite dialog is left
     * untouched. The adapter is given this activity as its DownloadCallBack.
     */
    private void openRecordingListDialog() {
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.recording_list, null);
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setView(textEntryView);
        AlertDialog alertDialogAndroid = adb.create();
        alertDialogAndroid.show();
        final CardView cvCancel = (CardView) textEntryView.findViewById(R.id.cvCancel);
        RecyclerView listView = (RecyclerView) textEntryView.findViewById(R.id.lvRecordings);
        TextView tvMessage = (TextView) textEntryView.findViewById(R.id.tv_message);
        listView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        listView.setHasFixedSize(true);
        // Taps on a recording row do nothing here; downloads report back through
        // onDownloadComplete.
        adapter = new RecordAdapter(this, arrayRecordings, new RecordAdapter.OnItemAirportClickListener() {
            @Override
            public void onItemClick(View view, int position, Recordings recordings) {

            }
        }, this);
        listView.setAdapter(adapter);
        cvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogAndroid.dismiss();
            }
        });
        try {
            if (ConnectivityDetector.isConnectingToInternet(this)) {
                final JSONObject request = new JSONObject();
                request.put("Uniquekey", SessionManager.getUniqueKey(this));
                Applog.e("Json Req", "" + request);
                GetJsonWithCallBack task = new GetJsonWithCallBack(this,
                        request, 1, "getArchive",
                        new OnUpdateListener() {

                            @Override
                            public void onUpdateComplete(JSONObject jsonObject, boolean success) {
                                try {
                                    if (success == true) {
                                        if (jsonObject.getString("Message").
                                                equalsIgnoreCase("Success")) {
                                            // Emptied before refilling so that reopening the
                                            // dialog does not show each recording twice.
                                            if (!arrayRecordings.isEmpty()) {
                                                arrayRecordings.clear();
                                            }
                                            JSONArray jArray = jsonObject.getJSONArray("Response");
                                            if (jArray.length() != 0) {
                                                for (int i = 0; i < jArray.length(); i++) {
                                                    JSONObject archive = jArray.getJSONObject(i);
                                                    Recordings recordings = new Recordings();
                                                    recordings.setArchiveId(archive.getString("Id"));
                                                    recordings.setName(archive.getString("Name"));
                                                    // A recording counts as already downloaded when
                                                    // <external storage>/VideoRoom/<id>archive.mp4
                                                    // exists. For example, id 42 is looked up as
                                                    // 42archive.mp4, and a missing VideoRoom folder
                                                    // marks every row as not downloaded.
                                                    String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory() + "/VideoRoom";
                                                    File targetDirector = new File(ExternalStorageDirectoryPath);
                                                    if (targetDirector.exists()) {
                                                        File file = new File(targetDirector, recordings.getArchiveId() + "archive.mp4");
                                                        if (file.exists()) {
                                                            recordings.setFileExist(true);
                                                        } else {
                                                            recordings.setFileExist(false);
                                                        }
                                                    } else {
                                                        recordings.setFileExist(false);
                                                    }
                                                    arrayRecordings.add(recordings);
                                                    // The adapter is told after each added row, so the
                                                    // list grows as the reply is read.
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                task.execute();
            } else {
                Toast.makeText(getApplicationContext(), "Internet is not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadComplete(int pos) {
        if (arrayRecordings.get(pos).isFileExist()) {
            arrayRecordings.get(pos).setFileExist(false);
        } else {
            arrayRecordings.get(pos).setFileExist(true);
        }
        adapter.notifyDataSetChanged();
        Toast.makeText(getApplicationContext(), "Successfully downloaded", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onUserLeaveHint() {
        Log.d("onUserLeaveHint", "Home button pressed");
        super.onUserLeaveHint();
    }

    @Override
    protected void onDestroy() {
        Log.e("ondestroy", "::");
        // Clears the static session and token. The next MainActivity then finds an empty token and
        // builds the invite and record rows again.
        Constants.session = "";
        Constants.token = "";
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.e("onPause", "::");
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch with the view's window bounds from getLocationInWindow. For example, an
     * EditText at (100,200) sized 300x50 keeps the keyboard only for 100<x<400 and 200<y<250. The
     * checks are strict, so a touch exactly on an edge counts as outside. Returns false for null
     * or for any view that is not an EditText.
     */
    public boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles a tap on a menu row in three steps: moves the highlight, flips the tapped row's
     * flags by list position, then after a short delay acts on the row's tag using those new
     * flags.
     */
    private final class MenuItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            final MenuItem menuItem = (MenuItem) menuAdapter.getItem(position);
            final MenuItem previousItem = (MenuItem) menuAdapter.getItem(prPos);
            // The highlight moves only to a different row; tapping the highlighted row again
            // leaves both marks as they are.
            if (position != prPos) {
                menuItem.setIsClick(1);
                previousItem.setIsClick(0);
                prPos = position;
            }
            // With every row built (empty token), positions 2, 3 and 4 are the record, video and
            // audio rows, and their matching flag is flipped.
            if (position == 2) {
                if (menuItem.isRecord()) {
                    menuItem.setRecord(false);
                } else {
                    menuItem.setRecord(true);
                }
            }
            if (position == 3) {
                if (menuItem.isVideo()) {
                    menuItem.setVideo(false);
                } else {
                    menuItem.setVideo(true);
                }
            }
            if (position == 4) {
                if (menuItem.isAudio()) {
                    menuItem.setAudio(false);
                } else {
                    menuItem.setAudio(true);
                }
            }
            // With a token set, video sits at position 1 and audio at position 2, so these flips
            // target them. They run after, and in addition to, the position checks above.
            if (!Constants.token.equalsIgnoreCase("")) {
                if (position == 1) {
                    if (menuItem.isVideo()) {
                        menuItem.setVideo(false);
                    } else {
                        menuItem.setVideo(true);
                    }
                }
                if (position == 2) {
                    if (menuItem.isAudio()) {
                        menuItem.setAudio(false);
                    } else {
                        menuItem.setAudio(true);
                    }
                }
            }
            // Redraws the list before the action so the new highlight and labels show at once.
            menuAdapter.notifyDataSetChanged();
            // The action runs 150 ms later on the Handler of the thread that received the tap,
            // after the list has redrawn.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Dispatches on the row's tag rather than its position, so skipped rows do not
                    // change which action runs.
                    switch (menuItem.getTag()) {
                        case TAG_invite:
                            closeMenu();
                            openInviteDialog();
                            break;
                        case TAG_share_slides:
                            closeMenu();
                            if (homeFragment != null) {
                                ((HomeFragment) homeFragment).checkViewType();
                            }
                            break;
                        case TAG_record:
                            closeMenu();
                            // isRecord changes only when the server replies Success, so the row
                            // starts or stops according to the last confirmed state.
                            if (!isRecord) {
                                startArchive();
                            } else {
                                stopArchive();
                            }
                            break;
                        case TAG_record_list:
                            closeMenu();
                            openRecordingListDialog();
                            break;
                        case TAG_stop_video:
                            closeMenu();
                            if (homeFragment != null) {
                                // Reads the video flag as flipped by this same tap: false starts
                                // video, true stops it.
                                if (!menuItem.isVideo()) {
                                    ((HomeFragment) homeFragment).startVideo();
                                } else {
                                    ((HomeFragment) homeFragment).stopVideo();
                                }
                            }
                            break;
                        case TAG_stop_audio:
                            closeMenu();
                            if (homeFragment != null) {
                                // Reads the audio flag as flipped by this tap: false starts audio,
                                // true stops it.
                                if (!menuItem.isAudio()) {
                                    ((HomeFragment) homeFragment).startAudio();
                                } else {
                                    ((HomeFragment) homeFragment).stopAudio();
                                }
                            }
                            break;
                        case TAG_end_meeeting:
                            closeMenu();
                            // Goes through the same confirmation as the back key, with type
                            // "meeting".
                            logOut("meeting");
                            break;
                    }
                }
            }, 150);
        }
    }
}
