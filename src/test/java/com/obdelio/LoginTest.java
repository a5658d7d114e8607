/*
 * Drives the login form and the splash screen under Robolectric against the backend that
 * Host.useBackend selects. It checks what a login stores in SessionManager, which screen opens
 * next and whether the ServiceCallback service is running. logIn builds DashboardActivity, fills
 * both fields and taps the login row, and keeps the controller in screen so a test can later take
 * the activity through pause, stop and destroy. The splash tests seed a finished login with
 * storeLogin, then vary the public token, the network and the API base to choose the splash's
 * path.
 */
package com.obdelio;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.obdelio.Activity.SplashActivity;
import com.obdelio.Activity.tablet.ContactListActivity;
import com.obdelio.Activity.tablet.DashboardActivity;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.ServiceCallback;
import com.obdelio.AppUtils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Host host = new Host();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set only by logIn, so only a test that called logIn can use it to tear the login screen
     * down.
     */
    private ActivityController<DashboardActivity> screen;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any activity that sends requests, so each test starts
        // from the same backend.
        Host.useBackend();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist before the
     * fields are filled. The click only starts the login, so callers wait on a toast or on the
     * next activity to see its outcome.
     */
    private DashboardActivity logIn(String user, String password) {
        screen = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity login = screen.get();
        ((EditText) login.findViewById(R.id.edtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.rlLogin).performClick();
        return login;
    }

    @Test
    public void validLoginStoresTheReplyConnectsAndOpensTheHub() {
        // a session of an earlier login is still running: the login must restart it
        context.startService(new Intent(context, ServiceCallback.class));
        // Gives the already started service a second of main-looper time, so the login meets a
        // session that is running.
        host.step(Duration.ofSeconds(1));
        DashboardActivity login = logIn("alice@example.com", "alice123");
        // The session is read only after the success toast, so the reply has been handled and
        // stored by then.
        host.waitFor(() -> "Login Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("session-public", SessionManager.getPublicsessionID(context));
        assertEquals("Alice Morgan", SessionManager.getFullName(context));
        // The server issues the key, so only non-emptiness is checked; a failed login leaves it as
        // the empty string, as the wrong-password test asserts.
        assertFalse(SessionManager.getUniqueKey(context).isEmpty());
        // Both must hold: the login opens ContactListActivity and leaves ServiceCallback alive.
        assertNotNull(host.next(login, ContactListActivity.class));
        assertNotNull(host.service(ServiceCallback.class));
    }

    @Test
    public void aFinishedLoginOpensNoSecondHubWhenTheSessionConnectsAgain() {
        DashboardActivity login = logIn("alice@example.com", "alice123");
        assertNotNull(host.next(login, ContactListActivity.class));
        // The login screen is destroyed after handing off to the hub, so when the session connects
        // again it must not reach back into the dead screen and start another hub.
        screen.pause().stop().destroy();
        // the shared session restarts, as after a call ends
        context.stopService(new Intent(context, ServiceCallback.class));
        context.startService(new Intent(context, ServiceCallback.class));
        host.step(Duration.ofSeconds(2));
        // Null here means nothing was started after the hub that host.next already checked above.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordStaysOnTheForm() {
        DashboardActivity login = logIn("alice@example.com", "nope");
        host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The extra second lets any later toast replace the first one, so the exact-text check
        // sees the last word.
        host.step(Duration.ofSeconds(1));
        assertEquals("Invalid Credentials", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A rejected login leaves no key behind.
        assertEquals("", SessionManager.getUniqueKey(context));
    }

    @Test
    public void unverifiedUserGetsTheServersText() {
        // The returned activity is not needed; only the toast text, which comes from the server,
        // is checked word for word.
        logIn("erin@example.com", "erin123");
        host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your account has not been verified. To verify account check your mail. A mail was sent with verification link.",
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * Seeds everything a finished login leaves in SessionManager; only the public token varies,
     * and an empty token makes the stored session fail.
     */
    private void storeLogin(String publicToken) {
        SessionManager.saveUserData(context, "alice@example.com", "alice123", "Alice Morgan");
        SessionManager.saveData(context, "key-1", "session-alice", "token-alice");
        SessionManager.setUniqueKey(context, "stored-key");
        SessionManager.setPublicsessionID(context, "session-public");
        SessionManager.setPublictoken(context, publicToken);
    }

    @Test
    public void splashWithAStoredLoginConnectsAndOpensTheHub() {
        storeLogin("token-public");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(host.next(splash, ContactListActivity.class));
        // The stored key is still there, which shows the splash reused the stored login rather
        // than logging in again.
        assertEquals("stored-key", SessionManager.getUniqueKey(context));
    }

    @Test
    public void splashOfflineOpensTheHubAfterItsDelay() {
        storeLogin("token-public");
        // With no active network info, the splash sees no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1.9 s nothing has been started yet; the hub comes only after the splash's delay,
        // which host.next then waits out.
        host.step(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertNotNull(host.next(splash, ContactListActivity.class));
        // Offline, the splash never starts ServiceCallback.
        assertNull(host.service(ServiceCallback.class));
    }

    @Test
    public void splashLogsInAgainWhenTheSessionFails() {
        storeLogin("");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(host.next(splash, ContactListActivity.class));
        // The fresh login replaces the empty token with the server's and issues a new unique key,
        // so the stored key no longer matches.
        assertEquals("token-public", SessionManager.getPublictoken(context));
        assertFalse("stored-key".equals(SessionManager.getUniqueKey(context)));
    }

    @Test
    public void splashOpensTheLoginWhenItsNewLoginFails() {
        storeLogin("");
        // Points the API base at a loopback port the test expects to be unreachable, so the
        // splash's new login fails and it falls back to the login screen.
        Constants.apiBaseUrl = "http://127.0.0.1:1/api/MobileAPI/";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(host.next(splash, DashboardActivity.class));
    }
}
