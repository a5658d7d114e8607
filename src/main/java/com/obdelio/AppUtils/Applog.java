package com.obdelio.AppUtils;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log; E always logs at error level under the fixed tag
 * "MissingX".
 */
public class Applog {
    public static void E(String debug){
        Log.e("MissingX", debug);
    }

    public static void e(String sign, String debug) {
        Log.e(sign, debug);
    }

    public static void d(String sign, String debug) {
        Log.d(sign, debug);
    }

    public static void v(String sign, String debug) {
        Log.v(sign, debug);
    }

    public static void i(String sign, String debug) {
        Log.i(sign, debug);
    }
}
