/*
 * Started service that owns the app's current OpenTok session and relays its events to the
 * application bus. onCreate replaces any earlier session with one built from the API key, session
 * id and token in SessionManager, connects it, and registers a ScreenReceiver for screen on and
 * off. The connection, error, stream and signal callbacks then post matching events. Because
 * onStartCommand returns START_NOT_STICKY, the system does not recreate the service after killing
 * it.
 */
package com.obdelio.AppUtils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.obdelio.AppUtils.events.SignalReceived;
import com.obdelio.AppUtils.events.StreamDropped;
import com.obdelio.AppUtils.events.StreamReceived;
import com.obdelio.Model.Events;
import com.obdelio.MyApplication;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Session;
import com.opentok.android.Stream;

public class ServiceCallback extends Service implements Session.SessionListener, Session.ReconnectionListener, Session.SignalListener, Session.ConnectionListener {

    public interface Callbacks {
        void onConnectedCallBack(Session session);

        void onSignalReceivedCallBack(Session session, String type, String data, Connection connection);
    }

    /**
     * Static so other components can reach the session through getInstance. It is null until
     * onCreate runs, and onDestroy disconnects it without clearing it.
     */
    private static volatile Session mSession;
    /**
     * Set true by onConnected and false by onDisconnected and onError.
     */
    private static volatile boolean isConnected;
    /**
     * Registered in onCreate and unregistered by whichever of onDisconnected or onDestroy runs
     * first; resetting it to null stops a second unregister.
     */
    private BroadcastReceiver mReceiver = null;

    public static Session getInstance() {
        if (mSession != null) {
            return mSession;
        }
        return mSession;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Applog.e("Service onBind ", ": ");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Applog.e("Service onCreate ", ": ");
        // A session left by an earlier instance is disconnected before it is replaced, so only the
        // newest service's session stays connected.
        if (mSession != null) {
            mSession.disconnect();
        }
        mSession = new Session.Builder(this, SessionManager.getAPiKey(this), SessionManager.getPublicsessionID(getApplicationContext())).build();
        mSession.setSessionListener(this);
        mSession.setSignalListener(this);
        mSession.setReconnectionListener(this);
        mSession.connect(SessionManager.getPublictoken(getApplicationContext()));

        // Screen on and off broadcasts reach only receivers registered at run time, not ones
        // declared in the manifest.
        final IntentFilter theFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        theFilter.addAction("android.intent.action.SCREEN_OFF");
        mReceiver = new ScreenReceiver();
        registerReceiver(mReceiver, theFilter);

        ((MyApplication) getApplication()).bus().send(new Events.ServiceStarted());
    }

    @Override
    public void onReconnecting(Session session) {
        Applog.e("Service onReconnecting ", ": ");
    }

    @Override
    public void onReconnected(Session session) {
        Applog.e("Service onReconnected ", ": ");
    }

    @Override
    public void onConnected(Session session) {
        Applog.e("Service COnenct", ":::");
        isConnected = true;
        ((MyApplication) getApplication()).bus().send(new Events.SessionConencted());
    }

    @Override
    public void onDisconnected(Session session) {
        // On disconnect the screen receiver is dropped as well, so screen changes stop starting
        // the service until a new instance registers one.
        isConnected = false;
        Applog.e("Service onDisconnected ", ": ");
        try {
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {
        Applog.e("Service onStreamReceived ", ": ");
        ((MyApplication) getApplication()).bus().send(new StreamReceived(session, stream));
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        Applog.e("Service onStreamDropped ", ": ");
        ((MyApplication) getApplication()).bus().send(new StreamDropped(session, stream));
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {
        // An error only clears the flag and posts SessionError; the session is not disconnected or
        // rebuilt here.
        isConnected = false;
        ((MyApplication) getApplication()).bus().send(new Events.SessionError());
    }

    @Override
    public void onDestroy() {
        // The session leaves with the service; getInstance keeps returning it, disconnected.
        if (mSession != null) {
            mSession.disconnect();
        }
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onSignalReceived(Session session, String type, String data, Connection connection) {
        Applog.e("Service onSignalReceived ", ": " + data + " type " + type);
        // Checkstatus and Returnstatus signals are logged once and all other signals twice; every
        // signal is posted to the bus.
        if (!type.equalsIgnoreCase("Checkstatus") && !type.equalsIgnoreCase("Returnstatus")) {
            Applog.e("Service ", ":" + data + " type " + type);
        }
        ((MyApplication) getApplication()).bus().send(new SignalReceived(session, type, data, connection));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {

        // Starting a service that is already running reaches only this method, so a ScreenReceiver
        // broadcast never rebuilds the session; only onCreate does that.
        return START_NOT_STICKY;
    }

    @Override
    public void onConnectionCreated(Session session, Connection connection) {

    }

    @Override
    public void onConnectionDestroyed(Session session, Connection connection) {

    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Sent when the user removes the app's task; this method does not stop the service.
        Intent broadcastIntent = new Intent("com.android.ServiceStopped");
        sendBroadcast(broadcastIntent);
    }
}
