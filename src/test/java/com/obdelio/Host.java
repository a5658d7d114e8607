/*
 * Stands in for the Android system around the app in Robolectric tests. The services map is filled
 * and emptied only by step and read by service and the running-service list step publishes.
 * waitFor repeats step until a condition holds, and next builds on waitFor to catch and open a
 * started activity. useBackend must run before api, because api builds its URL from the setting
 * useBackend writes. The constructor clears static library state, so a Host should exist before a
 * test's screens are built.
 */
package com.obdelio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdelio.AppUtils.Constants;

import butterknife.internal.DebouncingOnClickListener;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Android system for the app under Robolectric: runs the main thread, starts and stops
 * the services the app asks for, and opens the activities it starts. Also starts the backend
 * stand-in in-process and points the app's address settings at it.
 */
public final class Host {

    private static int backendPort;
    /**
     * Keyed by fully qualified class name, the same string as an intent's component class and
     * type.getName() in service(). An entry exists only from create until destroy.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * Each test starts from process state that Robolectric does not reset itself: no local
     * receivers left by an earlier test's screens, and ButterKnife's click debounce released.
     */
    public Host() {
        try {
            // Nulling the cached singleton makes the next getInstance build a new manager with no
            // receivers registered.
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            // Forcing the flag to true releases a debounce window a previous test's click may have
            // left closed, so the first click here is handled.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure is rethrown unchecked, so the constructor needs no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /** Starts the backend stand-in once for the JVM and points the settings at it. */
    public static void useBackend() throws Exception {
        // Later calls skip starting a server but still rewrite all three settings below.
        if (backendPort == 0) {
            // the stand-in is built apart from the app (target/backend-classes), hence reflection
            Object server = Class.forName("backend.BackendServer").getMethod("start", int.class).invoke(null, 0);
            backendPort = (Integer) server.getClass().getMethod("port").invoke(server);
        }
        String api = "http://127.0.0.1:" + backendPort + "/api/MobileAPI/";
        Constants.apiBaseUrl = api;
        Constants.retrofitBaseUrl = api;
        Constants.s3Endpoint = "http://127.0.0.1:" + backendPort;
    }

    /** POSTs one call to the backend stand-in, as the test or another device does, and returns its reply. */
    public static JSONObject api(String name, JSONObject body) throws IOException, JSONException {
        // For name "login" the URL is the API base plus "login". A reply body that is not a JSON
        // object throws JSONException. The response is closed by the try block.
        Request request = new Request.Builder().url(Constants.retrofitBaseUrl + name)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /**
     * Runs the main thread up to now plus step, then starts and stops the services asked for, and
     * ends those that stopped themselves.
     */
    public void step(Duration step) {
        // Advances the paused main looper's clock by step and runs every task due by the new time.
        shadowOf(Looper.getMainLooper()).idleFor(step);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Creating or destroying a service runs the main thread, which may ask for further stops
        // and starts: each round takes what was asked so far, stops first, until nothing is left.
        List<Intent> stopped = new ArrayList<>();
        List<Intent> started = new ArrayList<>();
        // Ends after a round in which neither queue held anything.
        do {
            stopped.clear();
            started.clear();
            // Draining the queue means each request is handled exactly once.
            for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
                stopped.add(intent);
            }
            for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
                started.add(intent);
            }
            // Stops go before starts, so a stop and start of one service in the same round yields
            // a freshly created instance. A stop for a service not in the map is ignored.
            for (Intent intent : stopped) {
                ServiceController<? extends Service> running = services.remove(intent.getComponent().getClassName());
                if (running != null) {
                    running.destroy();
                }
            }
            // Catches services that called stopSelf. They are destroyed and dropped from the map
            // without any stop intent.
            services.values().removeIf(running -> {
                boolean stoppedBySelf = shadowOf(running.get()).isStoppedBySelf();
                if (stoppedBySelf) {
                    running.destroy();
                }
                return stoppedBySelf;
            });
            // A service already in the map gets another startCommand without being created again.
            for (Intent intent : started) {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> running = services.get(name);
                if (running == null) {
                    running = Robolectric.buildService(serviceClass(name), intent).create();
                    services.put(name, running);
                }
                // Always passes flags 0 and start id 1.
                running.withIntent(intent).startCommand(0, 1);
            }
        } while (!stopped.isEmpty() || !started.isEmpty());
        // Code that asks ActivityManager for running services then sees exactly the map's keys.
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), name);
            infos.add(info);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    /** The row ranges the adapter reports as inserted from now on, each as "start+count". */
    public static List<String> insertions(RecyclerView.Adapter<?> adapter) {
        List<String> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // Inserting three rows at position 5 records "5+3". The list fills in as the
                // adapter notifies, and the observer is never unregistered.
                inserted.add(start + "+" + count);
            }
        });
        return inserted;
    }

    /** Steps until the condition holds; fails after thirty seconds of real time. */
    public void waitFor(BooleanSupplier condition) {
        // The limit uses wall-clock time, not the looper clock. Each round advances the looper by
        // 100 ms and then pauses 10 ms of real time.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            step(Duration.ofMillis(100));
            sleep();
        }
    }

    /** The service of that class while it runs, else null. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        // Also null once step has destroyed the service.
        ServiceController<? extends Service> running = services.get(type.getName());
        return running == null ? null : (T) running.get();
    }

    /** Waits for the app to start an activity of that class from the given one, and opens it. */
    public <T extends Activity> T next(Activity from, Class<T> type) {
        // The one-element array lets the lambda keep the intent it pulled. Each pull consumes one
        // queued start.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The intent is already consumed when the class does not match, so a retry would not see
        // it.
        if (!type.getName().equals(started[0].getComponent().getClassName())) {
            fail("started " + started[0].getComponent().getClassName() + " instead of " + type.getName());
        }
        // setup() drives the new activity through create, start and resume to visible, using the
        // app's own intent.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            // The name comes from a service intent's component. The cast is unchecked, so a class
            // that is not a Service fails only when it is used.
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            // Restoring the interrupt flag lets waitFor keep looping while still leaving the
            // interrupt visible to callers.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
