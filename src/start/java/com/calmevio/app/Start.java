package com.calmevio.app;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on its host, Robolectric, doing Android's part only: starts the manifest's
 * providers, launches the manifest's MAIN/LAUNCHER activity and prints what the app then shows.
 * Run it with: mvn -q test-compile exec:exec
 * PP_BASE_URL points the app at another portal (the pp_base_url setting), such as the stand-in in
 * stubs/server; PP_API_TOKEN is a token as the page would have saved it, so that the app syncs.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Frames follow the clock, as on a device: the splash logo's bounce then waits for it.
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        String baseUrl = System.getenv("PP_BASE_URL");
        String token = System.getenv("PP_API_TOKEN");
        context.getSharedPreferences("pp", 0).edit()
                .putString("pp_base_url", baseUrl).putString("pp_api_token", token).commit();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.calmevio.app.androidx-startup");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();

        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(webView);
        System.out.println("Activity:       " + activity.getClass().getName());
        System.out.println("Page loaded:    " + page.getLastLoadedUrl());
        System.out.println("User agent:     " + webView.getSettings().getUserAgentString());
        System.out.println("JS interface:   " + page.getJavascriptInterface("CalmevioApp").getClass().getName()
                + " as CalmevioApp");
        System.out.println("Splash shows:   " + shows(activity, R.id.splashOverlay));
        System.out.println("Error shows:    " + shows(activity, R.id.errorView));
        for (WorkInfo work : WorkManager.getInstance(context).getWorkInfosForUniqueWork("pp-notify-poll").get()) {
            System.out.println("Unique work:    pp-notify-poll, " + work.getState());
        }

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        for (int i = 0; token != null && i < 100 && manager.getActiveNotifications().length == 0; i++) {
            Thread.sleep(100); // the resume sync runs on a thread of its own
        }
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("Notification:   " + notification.extras.getString(Notification.EXTRA_TITLE) + ": "
                    + notification.extras.getString(Notification.EXTRA_TEXT) + " (opens "
                    + shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("pp_url") + ")");
        }
    }

    private static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
