/*
 * Passes results from activity and permission requests back to the WebView callbacks waiting on
 * the main activity, and reloads the page on swipe-to-refresh. Kind 0 handles a file pick and kind
 * 1 a permission request result. Each handler delivers its answer to the pending callback on the
 * activity and then clears it, so every request is answered once.
 */
package app.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calmevio.app.MainActivity;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ResultCallback implements ActivityResultCallback, SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final MainActivity activity;

    public ResultCallback(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public void onActivityResult(Object obj) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                ActivityResult result = (ActivityResult) obj;
                int unused = MainActivity.unusedFlag;
                Intrinsics.checkNotNullParameter(result, "result");
                // null is delivered when the pick is cancelled or returns no data, which the
                // WebView treats as a cancelled pick.
                Uri[] uriArr = null;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    // ClipData takes precedence because a multi-select returns its items there;
                    // picking 3 files yields an array of 3 URIs.
                    if ((intent != null ? intent.getClipData() : null) != null) {
                        ClipData clipData = intent.getClipData();
                        Intrinsics.checkNotNull(clipData);
                        int itemCount = clipData.getItemCount();
                        uriArr = new Uri[itemCount];
                        for (int index = 0; index < itemCount; index++) {
                            ClipData clipData2 = intent.getClipData();
                            Intrinsics.checkNotNull(clipData2);
                            uriArr[index] = clipData2.getItemAt(index).getUri();
                        }
                    } else if ((intent != null ? intent.getData() : null) != null) {
                        uriArr = new Uri[1];
                        Uri data = intent.getData();
                        Intrinsics.checkNotNull(data);
                        uriArr[0] = data;
                    }
                }
                ValueCallback valueCallback = activity.filePathCallback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(uriArr);
                }
                // Cleared even when no callback was pending, so a later file chooser starts from
                // null.
                activity.filePathCallback = null;
                return;
            default:
                Map result2 = (Map) obj;
                int unused2 = MainActivity.unusedFlag;
                Intrinsics.checkNotNullParameter(result2, "granted");
                Collection values = result2.values();
                // Location is allowed if any requested permission was granted
                boolean anyGranted = false;
                if (values != null && !values.isEmpty()) {
                    Iterator it = values.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        // For example, {A: false, B: true} gives true; an empty map leaves it
                        // false.
                        if (((Boolean) it.next()).booleanValue()) {
                            anyGranted = true;
                            break;
                        }
                    }
                }
                GeolocationPermissions.Callback callback = activity.geolocationCallback;
                if (callback != null) {
                    // retain is false, so WebView does not remember the decision and asks again on
                    // the next request.
                    callback.invoke(activity.pendingUrl, anyGranted, false);
                }
                activity.geolocationCallback = null;
                activity.pendingUrl = null;
        }
    }

    @Override
    public void onRefresh() {
        // Reads ui without the initialization check used elsewhere; the reload's onPageFinished
        // then stops the spinner.
        this.activity.ui.webView.reload();
    }
}
