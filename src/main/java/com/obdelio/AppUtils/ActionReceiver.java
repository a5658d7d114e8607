/*
 * Receives a notification action broadcast, runs the cancel or snooze hook that matches its
 * "action" extra, then collapses the notification shade.
 */
package com.obdelio.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");
        intent.getStringExtra("id");
        // Any other action value runs neither hook, but the shade still closes.
        if (action.equals("cancel")) {
            performCancel();
        }
        else if (action.equals("snooze")) {
            performSnooze();
        }
        // Collapse the notification shade
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void performCancel() {}
    public void performSnooze() {}
}
