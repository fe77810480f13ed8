/*
 * Sends every download the WebView starts to openExternalUri as a parsed URI, whatever its user
 * agent, disposition, MIME type or length.
 */
package app.webview;

import android.net.Uri;
import android.webkit.DownloadListener;

import com.calmevio.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;

    public DownloadStartListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition,
                                      String mimeType, long contentLength) {
        int unused = MainActivity.unusedFlag;
        Uri uri = Uri.parse(url);
        Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
        activity.openExternalUri(uri);
    }
}
