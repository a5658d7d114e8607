/*
 * Starts ServiceCallback on every broadcast it gets; ServiceCallback registers it for screen on
 * and off.
 */
package com.obdelio.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, ServiceCallback.class));
    }
}
