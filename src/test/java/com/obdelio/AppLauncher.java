/*
 * Drives the app by hand inside Robolectric. Both base URLs are rewritten before any screen
 * exists, then the splash screen is built. A loop then advances time, picks up the activity that
 * the current screen or the application asked to start, and builds it with that intent. The walk
 * ends after ten hops or when nothing further is requested, and the final window's visible texts
 * are printed in tree order.
 */
package com.obdelio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdelio.Activity.SplashActivity;
import com.obdelio.AppUtils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's launcher (README): Robolectric hosts the app, with its addresses pointed at
 * the backend stand-in (system property backend.url). It launches SplashActivity, follows the app
 * from screen to screen and prints the screen it reaches with its visible texts.
 * Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws InterruptedException {
        String api = System.getProperty("backend.url", "http://127.0.0.1:8765") + "/api/MobileAPI/";
        Constants.apiBaseUrl = api;
        Constants.retrofitBaseUrl = api;
        Host host = new Host();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each hop gives the current screen 50 steps of 100 ms, about five seconds in all. A 10 ms
        // real sleep between steps lets work on other threads finish.
        for (int hops = 0; hops < 10; hops++) {
            for (int i = 0; i < 50; i++) {
                host.step(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                // An activity started from the application context, for example by a service, is
                // recorded on the application and not on the screen.
                next = shadowOf(screen.getApplication()).getNextStartedActivity();
            }
            // An implicit intent has no component and cannot be built here, so it also ends the
            // walk.
            if (next == null || next.getComponent() == null) {
                break;
            }
            screen = launch(next);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) {
        try {
            // The intent names its target only as a class name. Loading the class lets Robolectric
            // run create, start and resume with that intent as getIntent().
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks the tree depth-first, and a hidden view hides its whole subtree. An EditText prints
     * its text, or its hint when empty, in brackets. Other TextViews print only non-empty text. A
     * view with neither prints its content description in parentheses.
     */
    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("  [" + (field.getText().length() > 0 ? field.getText() : field.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  (" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
