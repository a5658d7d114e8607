/*
 * Robolectric tests of startup: after the splash screen's delay, DashboardActivity is started, and
 * that activity's login form answers empty fields with toasts before any request is made.
 */
package com.obdelio;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obdelio.Activity.SplashActivity;
import com.obdelio.Activity.tablet.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashWithNothingStoredOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the main-looper tasks that fall due within the next three seconds, so work the
        // splash screen schedules in that time has run before the check; if nothing was started,
        // the next line gives null and the assertion throws a NullPointerException instead of
        // failing cleanly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginFormChecksEmptyFieldsAndSendsNothing() {
        DashboardActivity login = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        EditText user = login.findViewById(R.id.edtUserName);
        EditText password = login.findViewById(R.id.edtPassword);

        // Both fields are still empty here, so this toast only matches if the username is checked
        // before the password.
        login.findViewById(R.id.rlLogin).performClick();
        assertEquals("Please enter username", ShadowToast.getTextOfLatestToast());

        // With only the username filled in, the click gets past the first check and stops at the
        // password check.
        user.setText("alice@example.com");
        login.findViewById(R.id.rlLogin).performClick();
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());

        // no request went out: the request shows its "Loading" dialog when it starts
        assertNull(ShadowDialog.getLatestDialog());
    }
}
