// Stand-in for Firebase Messaging's FirebaseMessagingService (not served here): a plain Android
// Service. Whoever plays Firebase (a test, a run) creates the service and calls onMessageReceived
// with a data message, or onNewToken with a device token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
