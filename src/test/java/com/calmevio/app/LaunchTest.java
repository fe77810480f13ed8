package com.calmevio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.webview.WebAppBridge;

import compat.ChannelCompat;

import java.util.List;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void launcherOpensThePortalWithBridgeChannelAndPeriodicPoll() throws Exception {
        launch();
        assertEquals(HOME, page().getLastLoadedUrl());
        assertTrue(activity.ui.webView.getSettings().getUserAgentString().contains(" PortalApp/2.2.9"));
        assertTrue(page().getJavascriptInterface("CalmevioApp") instanceof WebAppBridge);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(ChannelCompat.CHANNEL_ID));
        List<WorkInfo> poll = WorkManager.getInstance(app).getWorkInfosForUniqueWork("pp-notify-poll").get();
        assertEquals(1, poll.size());
        assertTrue(poll.get(0).getTags().contains(PollWorker.class.getName()));
    }
}
