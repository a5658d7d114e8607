/*
 * Thin static wrappers over Android's Log. E always writes errors under one fixed tag, while the
 * other methods pass the caller's tag and message straight through at their matching level.
 */
package com.obdelio.AppUtils;

import android.util.Log;

public class Applog {
    public static void E(String message){
        Log.e("MissingX", message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
