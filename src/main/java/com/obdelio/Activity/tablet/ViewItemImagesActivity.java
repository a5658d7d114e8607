/*
 * Shows one chat's image messages as swipeable pages and lets the user save the shown image to
 * device storage. onCreate reads the chat, login and clicked-message IDs from the intent, opens
 * the Room database and starts a background query. The query result fills arrayList, which feeds
 * the pager adapter and picks the starting page. The download icon is shown or hidden by whether
 * the current item's local path names an existing file, both on load and on each page change. A
 * download tap goes through a storage-permission check on M and later; downloadFiles then fetches
 * the file with RxJava, records its path in the item and persists it through saveLocalPath.
 */
package com.obdelio.Activity.tablet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.room.Room;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdelio.Adapters.CustomPagerAdapter;
import com.obdelio.AppUtils.Applog;
import com.obdelio.AppUtils.Utils;
import com.obdelio.AppUtils.ViewPagerFixed;
import com.obdelio.AppUtils.downloadUtils.Rx2ANRequest;
import com.obdelio.AppUtils.downloadUtils.Rx2AndroidNetworking;
import com.obdelio.Database.AppDatabase;
import com.obdelio.Model.response.MessageResponse;
import com.obdelio.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Permission results reach the EasyPermissions callbacks below through onRequestPermissionsResult.
 */
public class ViewItemImagesActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.viewPager)
    ViewPagerFixed viewPager;
    /**
     * Built only once the database query returns a non-empty result; null until then.
     */
    CustomPagerAdapter adapter;
    @BindView(R.id.ivDownload)
    ImageView ivDownload;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private String fromID = "";
    private String loginId = "";
    private String latestTimeStamp = "";
    /**
     * Holds only the items with a non-empty thumbnail URL, in query order, and pager page x shows
     * arrayList.get(x). It stays null until the query result arrives.
     */
    private ArrayList<MessageResponse> arrayList;
    private AppDatabase db;
    private String name = "";
    private String clickId = "";
    /**
     * Request code given to the app-settings dialog shown after a permanent denial.
     */
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    /**
     * Holds each download's subscription so onDestroy can dispose of them all at once.
     */
    private final CompositeDisposable downloads = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_item_image);
        // Tablets are locked to landscape and other devices to portrait.
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Binding after setContentView fills the @BindView fields and attaches the @OnClick
        // handler to both icons.
        ButterKnife.bind(this);
        try {
            Intent i = getIntent();
            fromID = i.getStringExtra("id");
            loginId = i.getStringExtra("loginId");
            name = i.getStringExtra("name");
            clickId = i.getStringExtra("clickId");
            // The same instance serves the background tasks in getDataFromDB and saveLocalPath,
            // and it is closed in onDestroy.
            db = Room.databaseBuilder(ViewItemImagesActivity.this, AppDatabase.class, "vro_db")
                    .build();
            // The query runs asynchronously, so the page listener below is registered before any
            // adapter exists, and arrayList is still null at this point.
            getDataFromDB();

            // Assigns the same view that binding already put in this field.
            viewPager = (ViewPagerFixed) findViewById(R.id.viewPager);


            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    Log.e("onPageScrolled ", "onPageScrolled");
                }

                @Override
                public void onPageSelected(int position) {
                    // Hides a progress bar left from a download started on another page; that
                    // download keeps running.
                    try {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // The icon is hidden only when the item has a non-empty local path and
                        // that file exists. A null path, an empty path or a missing file all show
                        // it, so a saved image whose file was later deleted can be downloaded
                        // again.
                        if (arrayList.get(position).getLocalPath() != null) {
                            if (!arrayList.get(position).getLocalPath().equalsIgnoreCase("")) {
                                File file = new File(arrayList.get(position).getLocalPath());
                                if (file.exists()) {
                                    ivDownload.setVisibility(View.GONE);
                                } else {
                                    ivDownload.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ivDownload.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ivDownload.setVisibility(View.VISIBLE);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Log.e("onPageScroll ", "onPageScroll");
                }
            });
            // Setting a listener here replaces the debounced one attached during binding, since a
            // view keeps only one click listener; the effect matches the ivSearch case in
            // onViewClicked.
            ivSearch.setOnClickListener(view -> {
                finish();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // A download still running no longer calls back into this screen, and its database closes.
        downloads.clear();
        db.close();
        super.onDestroy();
    }

    /**
     * Loads the chat's image messages off the main thread, then builds the pager and applies the
     * icon rule for the starting page in onPostExecute, which runs on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void getDataFromDB() {
        try {
            new AsyncTask<Void, Void, List<MessageResponse>>() {
                @Override
                protected List<MessageResponse> doInBackground(Void... voids) {
                    // Filters by the sender ID, the login ID and the "image" type.
                    return db.messagesDao().getImagesData(fromID, loginId, "image");
                }


                @Override
                protected void onPostExecute(List<MessageResponse> data) {
                    try {
                        // An empty result leaves arrayList null and sets no adapter.
                        if (!data.isEmpty()) {
                            arrayList = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                // Items without a thumbnail URL are dropped, so pager positions
                                // can differ from indexes in data: with data [A without a
                                // thumbnail, B, C], B becomes page 0.
                                if (data.get(i).getThumbnailURL() != null && !data.get(i).getThumbnailURL().equalsIgnoreCase("")) {
                                    arrayList.add(data.get(i));
                                }
                            }

                            adapter = new CustomPagerAdapter(ViewItemImagesActivity.this, arrayList);
                            viewPager.setAdapter(adapter);
                            // Stays 0 when no item's ID matches clickId, so the first page is
                            // shown and its icon state is set.
                            int position = 0;
                            for (int x = 0; x < arrayList.size(); x++) {
                                // IDs are compared as strings, ignoring case.
                                if (clickId.equalsIgnoreCase(arrayList.get(x).getID().toString())) {
                                    position = x;
                                    viewPager.setCurrentItem(x);
                                    break;
                                }
                            }

                            // Applies the same icon rule as onPageSelected, here for the starting
                            // page.
                            if (arrayList.get(position).getLocalPath() != null && !arrayList.get(position).getLocalPath().equalsIgnoreCase("")) {
                                File file = new File(arrayList.get(position).getLocalPath());
                                if (file.exists()) {
                                    ivDownload.setVisibility(View.GONE);

                                } else {
                                    ivDownload.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ivDownload.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * position is captured at click time, so the result is written to that item even if the user
     * swipes away meanwhile.
     */
    private void downloadFiles(String url, String name, int position) {
        try {
            // One progress bar serves every download, and whichever download finishes or fails
            // first hides it.
            progressBar.setVisibility(View.VISIBLE);
            // The extension is taken from the URL's last path segment and keeps its dot:
            // ".../a.jpg?x=1" gives ".jpg", and a segment with no dot gives none.
            String last = Uri.parse(url).getLastPathSegment();
            String extension = last.lastIndexOf(".") == -1 ? "" : last.substring(last.lastIndexOf("."));
            // Files go to a fixed folder under the external storage root, which is created
            // together with any missing parents.
            String root = Environment.getExternalStorageDirectory().getPath();
            File folder = new File(root + "/VideoRoom");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The file name is the message ID plus the extension, so ID 42 with ".../a.jpg" gives
            // "42.jpg", and downloading the same item again targets the same file.
            final File outputFile = new File(folder, arrayList.get(position).getID() + extension);
            // The progress listener is empty; only completion and error change the screen.
            Rx2ANRequest request = Rx2AndroidNetworking.download(url, folder.getAbsolutePath(), arrayList.get(position).getID() + extension)
                    .build()
                    .setDownloadProgressListener((bytesDownloaded, totalBytes) -> {
                    });
            // The download runs on the io scheduler and its callbacks are delivered on the main
            // thread, so they may touch views.
            request.getDownloadObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Added so that downloads.clear() in onDestroy disposes of it.
                            downloads.add(d);
                        }

                        @Override
                        public void onNext(String s) {
                            Log.e("On NExt ", "::" + s);

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the item, its icon and the database stay unchanged.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(ViewItemImagesActivity.this, "Download failed, Please try after some time", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            Log.e("", "File downloaded to " + outputFile.getAbsolutePath());
                            // The Uri is parsed from a plain path, so its string form is that same
                            // path, which onPageSelected later opens as a File.
                            Uri downloadedFileUri = Uri.parse(outputFile.getAbsolutePath());
                            // The in-memory item is updated first because saveLocalPath persists
                            // arrayList.get(position) as it stands.
                            arrayList.get(position).setDownload(false);
                            arrayList.get(position).setView(true);
                            arrayList.get(position).setLocalPath(downloadedFileUri.toString());
                            saveLocalPath(position, downloadedFileUri);
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            // Only while its page is shown: another page keeps its own icon.
                            if (viewPager.getCurrentItem() == position) {
                                ivDownload.setVisibility(View.GONE);
                            }
                            Toast.makeText(ViewItemImagesActivity.this, "Photo saved to this device", Toast.LENGTH_SHORT).show();


                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the item at position to the database off the main thread through insertForViewUpdate.
     * Because it reads arrayList in the background, the in-memory item must already hold the new
     * state when this is called.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveLocalPath(int position, Uri downloadedFileUri) {
        try {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    db.messagesDao().insertForViewUpdate(arrayList.get(position));
                    return "";
                }

                @Override
                protected void onPostExecute(String s) {
                    Log.e("Updated", "::");
                }
            }.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @OnClick({R.id.ivSearch, R.id.ivDownload})
    public void onViewClicked(View view) {
        try {
            switch (view.getId()) {
                case R.id.ivDownload:
                    // From M on, storage permissions are granted at runtime, so the download goes
                    // through requestPermissions; earlier versions download at once. The current
                    // page picks the item, and its getMessage() value is used as the URL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions();
                    } else {
                        downloadFiles(arrayList.get(viewPager.getCurrentItem()).getMessage(), arrayList.get(viewPager.getCurrentItem()).getFromName(), viewPager.getCurrentItem());
                    }
                    break;
                case R.id.ivSearch:
                    finish();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * EasyPermissions calls this method again once every permission for code 102 is granted, so
     * the download starts right after the user accepts.
     */
    @AfterPermissionGranted(102)
    private void requestPermissions() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both the read and the write storage permission must be held.
        if (EasyPermissions.hasPermissions(this, perms)) {

            downloadFiles(arrayList.get(viewPager.getCurrentItem()).getMessage(), arrayList.get(viewPager.getCurrentItem()).getFromName(), viewPager.getCurrentItem());

        } else {
            // Ask for both permissions
            Applog.e("requestPermissions", "::");
            // Asks with code 102, the code the annotation above listens for.
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_video_app),
                    102, perms);
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Nothing happens here, because the granted case re-runs requestPermissions through its
        // annotation.
        Log.d("", "onPermissionsGranted:" + requestCode + ":" + list.size());

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        try {
            // A denial that is not permanent shows nothing, and tapping the icon again asks once
            // more.
            Log.d("", "onPermissionsDenied:" + requestCode + ":" + perms.size());

            // If the user denied any permission permanently, point them to the app settings.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setTitle(getString(R.string.title_settings_dialog))
                        .setPositiveButton(getString(R.string.setting))
                        .setNegativeButton(getString(R.string.cancel))
                        .setRequestCode(RC_SETTINGS_SCREEN_PERM)
                        .build()
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result so that EasyPermissions can call the granted and denied callbacks
        // and the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
