package com.calmevio.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import app.webview.WebAppBridge;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** Does Android's part for the tests: the manifest's providers, then MainActivity as launched. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String HOME = "https://app.portal.example";

    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startProviders() throws Exception {
        // A new process: no startup, WorkManager or FileProvider state left from an earlier test.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Frames follow the clock, as on a device, so the splash logo's bounce waits for it.
        ShadowChoreographer.setPaused(true);
        // Notifications were allowed before: a prompt still open would refuse the page's location
        // request, as Android answers only one permission request at a time.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.calmevio.app.androidx-startup");
    }

    MainActivity launch() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    MainActivity launch(Intent intent) {
        return launch(intent, null);
    }

    /** With state saved by an earlier instance: the activity recreated. */
    MainActivity launch(Intent intent, Bundle savedState) {
        controller = Robolectric.buildActivity(MainActivity.class, intent);
        controller = savedState == null ? controller.setup() : controller.setup(savedState);
        return activity = controller.get();
    }

    ShadowWebView page() {
        return shadowOf(activity.ui.webView);
    }

    WebAppBridge bridge() {
        return (WebAppBridge) page().getJavascriptInterface("CalmevioApp");
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("pp", 0);
    }

    /** Runs the main thread up to the next frame: a pending layout holds later posts until then. */
    static void idle() {
        idleFor(16);
    }

    /** Moves the clock frame by frame, so that animations run as on a device. */
    static void idleFor(long millis) {
        for (long frame = 16; millis > 0; millis -= frame) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(frame, millis)));
        }
    }

    /** An origin on this machine where nothing listens. */
    static String unreachableOrigin() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Waits up to 10 s for other threads, running the main thread meanwhile as Android would. */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }
}
