/*
 * Steers the activity's WebView through page loads, load errors and navigation. When a page
 * finishes, it stops the refresh spinner and fades out the splash if it is still showing. If no
 * API token is saved, it injects a script that fetches one from the page's origin and passes it to
 * saveApiToken on the page's CalmevioApp object; otherwise it schedules a poll. Main-frame load
 * errors swap the splash for the error view. Navigation is split between the WebView and external
 * apps by scheme, the payment and app host lists in TrustedHosts, and an .apk path check.
 */
package app.webview;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calmevio.app.MainActivity;

import java.util.List;

import com.calmevio.app.databinding.MainLayoutBinding;

public final class AppWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public AppWebViewClient(MainActivity activity2) {
        this.activity = activity2;
    }

    /**
     * Runs after every finished load, so the token check and the poll or injection repeat on each
     * page.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        MainActivity activity = this.activity;
        MainLayoutBinding binding = activity.ui;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            throw null;
        }
        ((SwipeRefreshLayout) binding.swipeRefresh).setRefreshing(false);
        MainLayoutBinding binding2 = activity.ui;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            throw null;
        }
        // A value of 0 means visible; the overlay fades to alpha 0 over 220 ms, and
        // MainActivityTask kind 0 then hides it and restores alpha 1.
        if (((FrameLayout) binding2.splashOverlay).getVisibility() == 0) {
            MainLayoutBinding binding3 = activity.ui;
            if (binding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ui");
                throw null;
            }
            ((FrameLayout) binding3.splashOverlay).animate().alpha(0.0f).setDuration(220L).withEndAction(new MainActivityTask(activity, 0)).start();
        }
        List appHosts = TrustedHosts.appHosts;
        SharedPreferences sharedPreferences = activity.getSharedPreferences("pp", 0);
        String string = sharedPreferences.getString("pp_api_token", null);
        // Only a non-null, non-empty value counts as a token; an empty string "" falls through to
        // the injected fetch.
        if ((string == null || string.length() <= 0 ? null : string) != null) {
            activity.schedulePoll();
            return;
        }
        // No token stored yet: ask the page for one and hand it to the bridge
        MainLayoutBinding binding4 = activity.ui;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            throw null;
        }
        ((WebView) binding4.webView).evaluateJavascript("(function () {\n  try {\n    fetch('/account/app/token', {\n      headers: { 'Accept': 'application/json' },\n      credentials: 'same-origin', redirect: 'error',\n    })\n      .then(function (r) { return r.ok ? r.json() : null; })\n      .then(function (j) {\n        if (j && j.token) { CalmevioApp.saveApiToken(j.token); }\n      })\n      .catch(function () {});\n  } catch (e) {}\n})()", null);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(error, "error");
        // Failures of subresources such as images are ignored; only the main document's failure
        // replaces the page.
        if (request.isForMainFrame()) {
            MainActivity activity = this.activity;
            MainLayoutBinding binding = activity.ui;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ui");
                throw null;
            }
            ((SwipeRefreshLayout) binding.swipeRefresh).setRefreshing(false);
            MainLayoutBinding binding2 = activity.ui;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ui");
                throw null;
            }
            ((ImageView) binding2.splashLogo).animate().cancel();
            MainLayoutBinding binding3 = activity.ui;
            if (binding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ui");
                throw null;
            }
            ((FrameLayout) binding3.splashOverlay).setVisibility(8);
            MainLayoutBinding binding4 = activity.ui;
            if (binding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ui");
                throw null;
            }
            ((LinearLayout) binding4.errorView).setVisibility(0);
        }
    }

    /**
     * Returning true means the app handled the URL by opening it externally, and false lets the
     * WebView load it. The checks run in order: scheme, payment hosts, .apk path, app hosts, then
     * external by default.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Uri url = request.getUrl();
        Intrinsics.checkNotNullExpressionValue(url, "getUrl(...)");
        int unused = MainActivity.unusedFlag;
        MainActivity activity = this.activity;
        String scheme = url.getScheme();
        // A URL with no scheme, or with no host, returns false and loads in the WebView.
        if (scheme != null) {
            // Non-web schemes are handed to other apps
            if (!scheme.equals("http") && !scheme.equals("https")) {
                activity.openExternalUri(url);
                return true;
            }
            String host = url.getHost();
            if (host != null) {
                // Payment gateway pages open outside the app
                List paymentHosts = TrustedHosts.paymentHosts;
                if (paymentHosts == null || !paymentHosts.isEmpty()) {
                    for (String suffix : (List<String>) paymentHosts) {
                        // A host matches when it equals an entry or ends with "." plus the entry,
                        // case-sensitively: "sep.shaparak.ir" matches "shaparak.ir", while
                        // "xshaparak.ir" does not.
                        if (!host.equals(suffix) && !StringsKt.endsWith(host, "." + suffix, false)) {
                            continue;
                        }
                        activity.openExternalUri(url);
                        return true;
                    }
                }
                String path = url.getPath();
                // The suffix test ignores case, and it runs before the app host check, so
                // "/files/App.APK" on the app's own host still opens externally.
                if (path != null && StringsKt.endsWith(path, ".apk", true)) {
                    activity.openExternalUri(url);
                    return true;
                }
                // The app's own hosts stay in the WebView, everything else opens outside
                List appHosts = TrustedHosts.appHosts;
                if (appHosts == null || !appHosts.isEmpty()) {
                    for (String suffix2 : (List<String>) appHosts) {
                        if (!host.equals(suffix2) && !StringsKt.endsWith(host, "." + suffix2, false)) {
                            continue;
                        }
                        return false;
                    }
                }
                activity.openExternalUri(url);
                return true;
            }
        }
        return false;
    }
}
