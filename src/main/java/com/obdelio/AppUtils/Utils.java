/*
 * Stateless helpers for screen size, keyboard hiding, email checks, dates and media paths. The
 * date helpers parse with Locale.US patterns, so digits and month names do not depend on the
 * device language. When parsing fails they return a fallback instead of throwing.
 */
package com.obdelio.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.text.ParseException;
import java.util.Locale;

/**
 * Small static helpers shared by the screens.
 */
public class Utils {

    /**
     * True on a large or extra-large screen.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout. The size constants rise SMALL,
        // NORMAL, LARGE, XLARGE, so a single >= LARGE test covers both of the big sizes.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Hides the soft keyboard that the given view has opened.
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Flag 0 hides the keyboard however it was opened. A null view, as when nothing has
            // focus, makes this a no-op.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when the text is one well-formed email address.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * The current date and time as "yyyy-MM-dd HH:mm:ss", the time sent with a call request.
     */
    public static String GetToday() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * A "yyyy-MM-dd" date in the device's medium date format ("Dec 16, 2026"); text that is not
     * such a date comes back as it is.
     */
    public static String convertDate(Context context, String date) {
        try {
            // The input is parsed with the US-locale pattern, but the output uses the device's own
            // medium format and locale.
            return android.text.format.DateFormat.getMediumDateFormat(context)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * A server time "yyyy-MM-dd HH:mm:ss" (or with a "T" between date and time) in milliseconds;
     * text that is not such a time (a message just sent has none) gives now.
     */
    public static long convertDateToLong(String date) {
        try {
            // Every T is replaced with a space, so the yyyy-MM-ddTHH:mm:ss form parses with the
            // same pattern. No time zone is set on the format, so the device's default zone is
            // used.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date.replace("T", " ")).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Hides the soft keyboard of the activity's focused view.
     */
    public static void hideSoftKeyboard(Activity activity) {
        // getCurrentFocus may be null; hideSoftInput then does nothing.
        hideSoftInput(activity, activity.getCurrentFocus());
    }

    /**
     * The file path behind a picked audio item: a file Uri's own path, else the media store's
     * DATA column for it; null when neither is known.
     */
    public static String getPathForAudio(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // try-with-resources closes the cursor even on the early return. A null cursor from the
        // resolver is allowed, because closing is skipped for a null resource.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is DATA, the only column requested.
                return cursor.getString(0);
            }
        }
        return null;
    }
}
