/*
 * Keeps one event bus per application instance and three static flags that screens set from their
 * lifecycle callbacks. Each flag has a plain setter to true and another to false, so a flag is
 * only right if its screen calls both the resumed and the paused method. The readers return
 * whatever value was set last.
 */
package com.obdelio;

import android.app.Application;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Holds the app-wide event bus and the flags that tell which screens are in front.
 */
public class MyApplication extends Application {

    /**
     * Final and created with the application, so every caller of bus() gets the same instance.
     */
    private final RxBus bus = new RxBus();

    /**
     * Static, so the flags belong to the class and read false before any screen reports itself.
     */
    private static boolean activityVisible;
    private static boolean incomingVisible;
    private static boolean dashActivityVisible;

    public RxBus bus() {
        return bus;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static boolean isIncoming() {
        return incomingVisible;
    }

    public static void activityIncomingResumed() {
        incomingVisible = true;
    }

    public static void activityIncomingPaused() {
        incomingVisible = false;
    }

    public static boolean isDashActivityVisible() {
        return dashActivityVisible;
    }

    public static void dashActivityResumed() {
        dashActivityVisible = true;
    }

    public static void dashActivityPaused() {
        dashActivityVisible = false;
    }

    /**
     * Event bus: any thread may send, every subscriber of toObservable gets the event.
     */
    public static class RxBus {
        /**
         * toSerialized wraps the PublishSubject so that onNext calls from different threads are
         * delivered one at a time. A PublishSubject keeps no history, so a subscriber gets only
         * events sent after it subscribes.
         */
        private final Subject<Object> subject = PublishSubject.create().toSerialized();

        public void send(Object event) {
            subject.onNext(event);
        }

        /**
         * Returns the subject itself typed as Observable, so subscribers see plain Object events
         * and must filter or cast them by type.
         */
        public Observable<Object> toObservable() {
            return subject;
        }
    }
}
