/*
 * Tells whether a service of the given class is running by comparing its class name with each
 * entry from getRunningServices, with no limit on the count. On recent Android versions that list
 * holds only the caller's own services.
 */
package com.obdelio.AppUtils;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceTools {
    private static String LOG_TAG = ServiceTools.class.getName();

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(serviceClass.getName())) {
                return true;
            }
        }
        return false;
    }
}
