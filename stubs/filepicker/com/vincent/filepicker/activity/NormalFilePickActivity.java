// Stand-in for MultiTypeFilePicker's NormalFilePickActivity (com.vincent.filepicker, not served
// here): opens the system's document picker for the "Suffix" extensions and returns at most
// "MaxNumber" of the picked documents as "ResultPickFILE", each with a path on this device.
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's activity, which lists the device's files in its own screen for the user to
 * tick, this one hands the choice to the system picker and only filters and returns the results.
 */
public class NormalFilePickActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("*/*");
        List<String> types = new ArrayList<>();
        for (String suffix : suffixes()) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
            if (type != null) {
                types.add(type);
            }
        }
        if (!types.isEmpty()) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        // The system picker gets only a yes or no for multiple choice, so it can return more than
        // MaxNumber documents; the extra ones are dropped when the result comes back, unlike the
        // library's own list, which limits the choice as it is made.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("MaxNumber", 1) > 1);
        startActivityForResult(pick, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        ArrayList<NormalFile> files = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            int max = getIntent().getIntExtra("MaxNumber", 1);
            for (Uri uri : uris) {
                NormalFile file = file(uri);
                if (file != null && files.size() < max) {
                    files.add(file);
                }
            }
        }
        if (files.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickFILE", files));
        }
        finish();
    }

    private String[] suffixes() {
        String[] suffixes = getIntent().getStringArrayExtra("Suffix");
        return suffixes == null ? new String[0] : suffixes;
    }

    /**
     * The picked document with a path (a copy in the cache for a content address); null when its
     * suffix is not one asked for.
     */
    private NormalFile file(Uri uri) {
        String name = uri.getLastPathSegment();
        if ("file".equals(uri.getScheme())) {
            name = new File(uri.getPath()).getName();
        } else {
            try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (c != null && c.moveToFirst() && c.getString(0) != null) {
                    name = c.getString(0);
                }
            } catch (RuntimeException e) {
                // no name given: the address's last segment stays
            }
        }
        String suffix = name == null || name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        boolean wanted = suffixes().length == 0;
        for (String s : suffixes()) {
            wanted |= s.equalsIgnoreCase(suffix);
        }
        if (!wanted) {
            return null;
        }
        String type = getContentResolver().getType(uri);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        }
        if ("file".equals(uri.getScheme())) {
            return new NormalFile(uri.getPath(), type);
        }
        // A content document is copied into the cache directory under its display name, so the
        // returned path points to that copy rather than to the file itself, as the library's path
        // would.
        File copy = new File(getCacheDir(), name);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return new NormalFile(copy.getAbsolutePath(), type);
    }
}
