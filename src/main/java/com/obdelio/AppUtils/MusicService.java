/*
 * A started, unbound service. onCreate publishes the instance and subscribes to the application
 * bus on the main thread. onStartCommand creates and starts the looping player only once, so
 * repeated start intents never stack players. onDestroy stops and releases the player, disposes
 * the bus subscription and clears the instance.
 */
package com.obdelio.AppUtils;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.IBinder;

import com.obdelio.Model.Events;
import com.obdelio.MyApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Rings the default ringtone in a loop while it runs. An intent with the action "stop", or the bus
 * event Events.stopMusicEvent, stops it.
 */
public class MusicService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so other code can check isPlaying through
     * getInstance without binding.
     */
    private static MusicService instance;
    private MediaPlayer player;
    private Disposable stopEvents;

    /**
     * The running service, or null when it is not running.
     */
    public static MusicService getInstance() {
        return instance;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        stopEvents = ((MyApplication) getApplication()).bus().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (event instanceof Events.stopMusicEvent) {
                        stopSelf();
                    }
                });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "stop".equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (player == null) {
            // MediaPlayer.create returns null when the ringtone can't be prepared. The service
            // then stays started but silent, and a later start command tries again.
            player = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            if (player != null) {
                player.setLooping(true);
                player.start();
            }
        }
        // NOT_STICKY means that if the process is killed, the system does not restart the service
        // and the ringing does not resume.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (stopEvents != null) {
            stopEvents.dispose();
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
