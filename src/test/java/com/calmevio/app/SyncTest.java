package com.calmevio.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.webview.WebAppBridge;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import compat.ChannelCompat;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import portal.PortalServer;
import sync.SyncHelper;

public class SyncTest extends AppTest {
    HttpServer portal;
    String base;

    @Before
    public void startPortal() throws Exception {
        portal = PortalServer.start(0, "tok");
        base = "http://127.0.0.1:" + portal.getAddress().getPort();
        prefs().edit().putString("pp_base_url", base).commit();
        // The device is online (connected and validated), so WorkManager's network constraint holds.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    }

    @After
    public void stopPortal() {
        portal.stop(0);
    }

    @Test
    public void savedTokenIsStoredTrimmedSyncedPushedAndPolled() throws Exception {
        launch();
        WebAppBridge bridge = bridge();
        for (String missing : new String[]{" ", "null", " {} "}) {
            bridge.saveApiToken(missing);
        }
        assertFalse(prefs().contains("pp_api_token"));
        prefs().edit().putString("pp_api_token", "tok").putLong("pp_after_id", 4).commit();
        bridge.saveApiToken("tok");
        assertEquals(4, prefs().getLong("pp_after_id", 0));
        prefs().edit().putString("pp_api_token", "old").commit();
        bridge.saveApiToken("  tok \n");
        assertEquals("tok", prefs().getString("pp_api_token", null));
        assertFalse(prefs().contains("pp_after_id"));
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("pp-notify-sync").get().size());
        await(() -> portal("GET", "/account/app/push-token", null).matches("\\{\"token\":\"[-0-9a-f]{36}\"}"));
        assertNotNull(activity.getPollRunnable());
    }

    @Test
    public void resumedActivityPollsEvery30SecondsUntilPaused() throws Exception {
        launch();
        assertNull(activity.getPollRunnable());
        addNotification("/orders/1");
        prefs().edit().putString("pp_api_token", "tok").commit();
        controller.pause().resume();
        await(() -> posted().size() == 1);
        Runnable poll = activity.getPollRunnable();
        addNotification("/orders/2");
        idleFor(30_000);
        await(() -> posted().size() == 2);
        assertNotSame(poll, activity.getPollRunnable());
        controller.pause();
        assertNull(activity.getPollRunnable());
    }

    @Test
    public void pollWorkerPostsEachNewNotificationOnce() throws Exception {
        prefs().edit().putString("pp_api_token", "tok").commit();
        addNotification("/orders/7");
        addNotification("/orders/8");
        for (int run = 0; run < 2; run++) {
            SyncHelper.scheduleSync(app);
            await(() -> WorkManager.getInstance(app).getWorkInfosForUniqueWork("pp-notify-sync").get()
                    .get(0).getState() == WorkInfo.State.SUCCEEDED);
            assertEquals(2, posted().size());
            assertEquals(2, prefs().getLong("pp_after_id", 0));
        }
        Notification first = posted().get(0);
        assertEquals(ChannelCompat.CHANNEL_ID, first.getChannelId());
        assertEquals("Order", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("On its way", first.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((first.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void failedSyncPostsNothingAndKeepsThePosition() throws Exception {
        addNotification("/orders/7");
        prefs().edit().putString("pp_api_token", "not-an-account").commit();
        SyncHelper.requestSync(app, "test");
        prefs().edit().putString("pp_api_token", "tok").putString("pp_base_url", unreachableOrigin()).commit();
        SyncHelper.requestSync(app, "test");
        assertEquals(0, posted().size());
        assertFalse(prefs().contains("pp_after_id"));
    }

    @Test
    public void tappedNotificationOpensItsPageOnThePortalOnly() throws Exception {
        prefs().edit().putString("pp_api_token", "tok").commit();
        addNotification("/orders/7");
        SyncHelper.requestSync(app, "test");
        Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        launch(tap);
        assertEquals(HOME + "/orders/7", page().getLastLoadedUrl());
        controller.newIntent(new Intent(tap).putExtra("pp_url", "/orders/8"));
        assertEquals(HOME + "/orders/8", page().getLastLoadedUrl());
        controller.newIntent(new Intent(tap).putExtra("pp_url", "@evil.example/login"));
        assertEquals(HOME + "/orders/8", page().getLastLoadedUrl());
        launch(new Intent(tap).putExtra("pp_url", "@evil.example/login"));
        assertEquals(HOME, page().getLastLoadedUrl());
    }

    @Test
    public void pushTokenGoesToThePortalAndPushedMessagesShow() throws Exception {
        prefs().edit().putString("pp_api_token", "tok").commit();
        PushService service = Robolectric.setupService(PushService.class);
        service.onNewToken("fcm-1");
        await(() -> portal("GET", "/account/app/push-token", null).equals("{\"token\":\"fcm-1\"}"));
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Order 9", "body", "Ready", "url", "/orders/9")));
        Notification pushed = posted().get(0);
        assertEquals("Order 9", pushed.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("/orders/9", shadowOf(pushed.contentIntent).getSavedIntent().getStringExtra("pp_url"));
    }

    @Test
    public void courierRegisteredIsRemembered() throws Exception {
        launch();
        bridge().courierRegistered();
        idle();
        assertTrue(prefs().getBoolean("pp_courier_fcm_sent", false));
    }

    private List<Notification> posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private void addNotification(String url) throws Exception {
        portal("POST", "/account/app/notifications", "{\"title\":\"Order\",\"body\":\"On its way\",\"url\":\"" + url + "\"}");
    }

    private String portal(String method, String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", "Bearer tok");
        if (json != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.getBytes(UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }
}
