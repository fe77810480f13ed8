package com.calmevio.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview.WebAppBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetwork;

public class PageJobsTest extends AppTest {

    @Test
    public void routingKeepsThePortalInsideAndOpensEverythingElseOutside() {
        launch();
        WebViewClient client = page().getWebViewClient();
        for (String url : new String[]{HOME + "/orders", "https://help.portal.example/", "http://portal.example/"}) {
            assertFalse(url, client.shouldOverrideUrlLoading(activity.ui.webView, request(url, true)));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (String url : new String[]{"tel:+15550100", "https://shaparak.ir/pay", "https://ipg.shaparak.ir/pay",
                HOME + "/files/app.APK", "https://example.org/"}) {
            assertTrue(url, client.shouldOverrideUrlLoading(activity.ui.webView, request(url, true)));
            assertOpenedOutside(url);
        }
    }

    @Test
    public void pageFinishedStopsSpinnerFadesSplashAndAsksForATokenOrPolls() {
        launch();
        WebViewClient client = page().getWebViewClient();
        activity.ui.swipeRefresh.setRefreshing(true);
        prefs().edit().putString("pp_api_token", "tok").commit();
        client.onPageFinished(activity.ui.webView, HOME);
        assertFalse(activity.ui.swipeRefresh.isRefreshing());
        assertTrue(activity.getPollRunnable() != null);
        assertNull(page().getLastEvaluatedJavascript());
        idleFor(300);
        assertEquals(View.GONE, activity.ui.splashOverlay.getVisibility());
        assertEquals(1f, activity.ui.splashOverlay.getAlpha(), 0f);

        prefs().edit().remove("pp_api_token").commit();
        client.onPageFinished(activity.ui.webView, HOME);
        assertTrue(page().getLastEvaluatedJavascript().contains("CalmevioApp.saveApiToken(j.token)"));
    }

    @Test
    public void mainFrameErrorShowsErrorViewAndRetryOrANetworkBringsHomeBack() {
        launch();
        WebViewClient client = page().getWebViewClient();
        client.onReceivedError(activity.ui.webView, request(HOME + "/logo.png", false), error());
        assertEquals(View.VISIBLE, activity.ui.splashOverlay.getVisibility());
        assertEquals(View.GONE, activity.ui.errorView.getVisibility());

        activity.ui.webView.loadUrl(HOME + "/orders");
        client.onReceivedError(activity.ui.webView, request(HOME + "/orders", true), error());
        assertEquals(View.GONE, activity.ui.splashOverlay.getVisibility());
        assertEquals(View.VISIBLE, activity.ui.errorView.getVisibility());
        activity.ui.retryButton.performClick();
        assertEquals(HOME, page().getLastLoadedUrl());
        assertEquals(View.GONE, activity.ui.errorView.getVisibility());

        activity.ui.webView.loadUrl(HOME + "/orders");
        client.onReceivedError(activity.ui.webView, request(HOME + "/orders", true), error());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(7));
        }
        idle();
        assertEquals(HOME, page().getLastLoadedUrl());
        assertEquals(View.GONE, activity.ui.errorView.getVisibility());
    }

    @Test
    public void backGoesBackInThePageWhileItCanThenLeaves() {
        launch();
        page().setCanGoBack(true);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, page().getGoBackInvocations());
        assertFalse(activity.isFinishing());
        page().setCanGoBack(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, page().getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTrimmedTextThroughAChooserAndBlankTextNothing() {
        launch();
        WebAppBridge bridge = bridge();
        bridge.share("  Order 7 is on its way  ");
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Order 7 is on its way", send.getStringExtra(Intent.EXTRA_TEXT));
        bridge.share(" \n ");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadIsHandedToAnotherApp() {
        launch();
        String url = HOME + "/invoices/7.pdf";
        page().getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 2048);
        assertOpenedOutside(url);
    }

    @Test
    public void fileUploadAnswersThePageOnceWithOneFileSeveralOrNone() {
        launch();
        WebChromeClient chrome = page().getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        Uri a = Uri.parse("content://docs/a");
        Uri b = Uri.parse("content://docs/b");

        assertTrue(chrome.onShowFileChooser(activity.ui.webView, answers::add, chooser()));
        shadowOf(activity).receiveResult(chooser().createIntent(), Activity.RESULT_OK, new Intent().setData(a));
        Intent several = new Intent();
        several.setClipData(new ClipData("files", new String[]{"*/*"}, new ClipData.Item(a)));
        several.getClipData().addItem(new ClipData.Item(b));
        chrome.onShowFileChooser(activity.ui.webView, answers::add, chooser());
        shadowOf(activity).receiveResult(chooser().createIntent(), Activity.RESULT_OK, several);
        chrome.onShowFileChooser(activity.ui.webView, answers::add, chooser());
        shadowOf(activity).receiveResult(chooser().createIntent(), Activity.RESULT_CANCELED, null);
        // A chooser still open when the page opens another is answered as cancelled.
        chrome.onShowFileChooser(activity.ui.webView, answers::add, chooser());
        chrome.onShowFileChooser(activity.ui.webView, answers::add, chooser());

        assertEquals(4, answers.size());
        assertArrayEquals(new Uri[]{a}, answers.get(0));
        assertArrayEquals(new Uri[]{a, b}, answers.get(1));
        assertNull(answers.get(2));
        assertNull(answers.get(3));
    }

    @Test
    public void locationPromptAsksForPermissionAndAnswersTheOriginWithoutRemembering() {
        launch();
        WebChromeClient chrome = page().getWebChromeClient();
        List<String> answers = new ArrayList<>();
        int[] grants = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        for (int i = 0; i < 2; i++) {
            chrome.onGeolocationPermissionsShowPrompt(HOME + "/", (origin, allow, retain) ->
                    answers.add(origin + " " + allow + " " + retain));
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
            grants = new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        }
        assertEquals(List.of(HOME + "/ true false", HOME + "/ false false"), answers);
        assertNull(activity.geolocationCallback);
    }

    @Test
    public void splashLogoSlidesInThenBouncesUntilTheSplashIsHidden() {
        launch();
        View logo = activity.ui.splashLogo;
        float dp = activity.getResources().getDisplayMetrics().density;
        assertEquals(-40 * dp, logo.getTranslationX(), 0.01f);
        idleFor(700);
        assertEquals(0f, logo.getTranslationX(), 0.01f);
        assertEquals(1f, logo.getAlpha(), 0.01f);
        boolean up = false;
        boolean backDown = false;
        for (int frame = 0; frame < 150; frame++) {
            idleFor(16);
            up |= logo.getTranslationY() < -5.5f * dp;
            backDown |= up && logo.getTranslationY() > -0.5f * dp;
        }
        assertTrue(up && backDown);

        page().getWebViewClient().onPageFinished(activity.ui.webView, HOME);
        idleFor(300);
        float stopped = logo.getTranslationY();
        idleFor(3000);
        assertEquals(stopped, logo.getTranslationY(), 0f);
    }

    @Test
    public void recreationRestoresThePageInsteadOfLoadingHome() {
        launch();
        activity.ui.webView.loadUrl(HOME + "/orders/7");
        page().pushEntryToHistory(HOME + "/orders/7");
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        launch(activity.getIntent(), state);
        assertEquals(HOME + "/orders/7", page().getLastLoadedUrl());
        assertEquals(HOME + "/orders/7", activity.ui.webView.getUrl());
    }

    private void assertOpenedOutside(String url) {
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
    }

    private static WebChromeClient.FileChooserParams chooser() {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
            @Override public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
            }
        };
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private static WebResourceError error() {
        return new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }
}
