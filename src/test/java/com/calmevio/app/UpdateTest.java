package com.calmevio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UpdateTest extends AppTest {
    static final String PROGRESS = "window.ppUpdateProgress && window.ppUpdateProgress(";

    HttpServer files;
    String served;
    ServerSocket proxy;

    @Before
    public void serveApkAndHoldOtherHosts() throws Exception {
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/app.apk", exchange -> {
            byte[] apk = new byte[64 * 1024];
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        files.start();
        served = "http://127.0.0.1:" + files.getAddress().getPort();
        // Other hosts than this machine are reached through a proxy that never answers, so a
        // download from them stays running until the test closes the proxy.
        proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(proxy.getLocalPort()));
        }
        launch();
    }

    @After
    public void stopServers() throws Exception {
        for (String scheme : new String[]{"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
        proxy.close();
        files.stop(0);
    }

    @Test
    public void installUpdateStartsADownloadAndRefusesASecondMeanwhile() throws Exception {
        bridge().installUpdate(HOME + "/downloads/app.apk");
        idle();
        proxy.setSoTimeout(5000);
        try (Socket running = proxy.accept()) {
            assertTrue(activity.updater.downloading);
            bridge().installUpdate(HOME + "/downloads/app.apk");
            idle();
            assertEquals(PROGRESS + "-1);", page().getLastEvaluatedJavascript());
        }
        await(() -> !activity.updater.downloading);
    }

    @Test
    public void servedApkIsDownloadedAndHandedToTheInstaller() {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        activity.updater.download(served + "/app.apk"); // what ActionTask's thread runs for the app's host
        idle();
        assertEquals(PROGRESS + "100);", page().getLastEvaluatedJavascript());
        assertEquals(64 * 1024, new File(app.getCacheDir(), "update.apk").length());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.calmevio.app.fileprovider/updates/update.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertFalse(activity.updater.downloading);
    }

    @Test
    public void withoutInstallPermissionTheApkWaitsForTheNextResume() {
        for (boolean allowed : new boolean[]{false, true}) {
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
            activity.updater.download(served + "/app.apk");
            idle();
            Intent settings = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
            assertEquals("package:com.calmevio.app", settings.getDataString());
            assertNotNull(activity.updater.pendingApk);
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(allowed);
            controller.pause().resume();
            assertNull(activity.updater.pendingApk);
            Intent install = shadowOf(activity).getNextStartedActivity();
            if (allowed) {
                assertEquals("application/vnd.android.package-archive", install.getType());
            } else {
                assertNull(install);
                assertEquals(PROGRESS + "-1);", page().getLastEvaluatedJavascript());
            }
        }
    }

    @Test
    public void refusedOrFailedUpdatesReportMinusOneAndInstallNothing() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        for (String refused : new String[]{"http://app.portal.example/app.apk", "https://example.org/app.apk"}) {
            bridge().installUpdate(refused);
            idle();
            assertFalse(refused, activity.updater.downloading);
            assertEquals(PROGRESS + "-1);", page().getLastEvaluatedJavascript());
        }
        for (String failing : new String[]{served + "/missing.apk", unreachableOrigin() + "/app.apk"}) {
            activity.updater.download(failing);
            idle();
            assertFalse(failing, activity.updater.downloading);
            assertEquals(PROGRESS + "-1);", page().getLastEvaluatedJavascript());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
