// Stand-in for Matisse (com.zhihu.matisse, not served here): picks images or videos through the
// system's picker and reads back what was picked, as content or file addresses and as file paths.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** The application of the last picker opened; paths of its result are resolved through it. */
    private static Context appContext;
    /** The most the last picker opened lets through. */
    static int maxSelectable = 1;
    final Activity activity;
    /** The fragment that opens the picker, if one does: the result goes back to it. */
    final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static Matisse from(Activity activity) {
        appContext = activity.getApplicationContext();
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        appContext = fragment.requireContext().getApplicationContext();
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        // mediaTypeExclusive is ignored here; Matisse uses it to keep images and videos from being
        // picked together.
        return new SelectionCreator(this, mimeTypes);
    }

    /** The addresses the picker returned, in pick order, up to the picker's maxSelectable. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            // Extra items are cut off here, while Matisse's own grid stops the user from picking
            // more than maxSelectable.
            for (int i = 0; i < clip.getItemCount() && i < maxSelectable; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * A file path for each picked address: the file itself for a file address or a media row
     * with a path, else a copy in the cache folder.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            String path = path(uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String path(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = "picked";
        try (Cursor c = appContext.getContentResolver().query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int data = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data >= 0 && c.getString(data) != null && new File(c.getString(data)).canRead()) {
                    return c.getString(data);
                }
                int display = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0 && c.getString(display) != null) {
                    name = c.getString(display);
                }
            }
        } catch (RuntimeException e) {
            // no rows for this address: copied under a plain name below
        }
        // Matisse returns the picked files' own paths, while here an address with no readable path
        // is copied into the cache folder under its display name.
        File copy = new File(appContext.getCacheDir(), name);
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // A failed copy leaves that address out, so there can be fewer paths than picked
            // addresses.
            return null;
        }
    }
}
