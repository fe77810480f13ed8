/*
 * Methods the page's JavaScript can call on the main activity. Calls arrive on the WebView's
 * bridge thread, not the main thread, so every path that touches activity or UI state posts a
 * MainActivityTask or ActionTask to activity.handler. saveApiToken is the core path: it stores the
 * token, resets the stored position when the token changes, schedules a sync, registers the push
 * token and schedules a poll.
 */
package app.webview;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.google.firebase.messaging.FirebaseMessaging;
import com.calmevio.app.MainActivity;
import com.calmevio.app.PushService;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import sync.SyncHelper;

public final class WebAppBridge {
    public final MainActivity activity;

    public WebAppBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final void courierRegistered() {
        MainActivity activity = this.activity;
        activity.handler.post(new MainActivityTask(activity, 3));
    }

    @JavascriptInterface
    public final void installUpdate(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        MainActivity activity = this.activity;
        // The URL is checked later in ActionTask, not here.
        activity.handler.post(new ActionTask(activity, url));
    }

    @JavascriptInterface
    public final void otpWait() {
        MainActivity activity = this.activity;
        activity.handler.post(new MainActivityTask(activity, 2));
    }

    @JavascriptInterface
    public final void saveApiToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        // Surrounding whitespace is dropped, so "  abc\n" is stored as "abc".
        String string = StringsKt.trim((CharSequence) token).toString();
        // A token that is empty, "null" or "{}" after trimming counts as missing and is not stored.
        if (string.length() == 0 || string.equals("null") || string.equals("{}")) {
            return;
        }
        MainActivity activity = this.activity;
        Context applicationContext = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // One editor carries both the removal and the new token, so the single apply writes them
        // together.
        SharedPreferences.Editor editorEdit = SyncHelper.prefs(applicationContext).edit();
        // A different token means a different account, so the stored position is reset
        if (!Intrinsics.areEqual(SyncHelper.prefs(applicationContext).getString("pp_api_token", null), string)) {
            editorEdit.remove("pp_after_id");
        }
        editorEdit.putString("pp_api_token", string).apply();
        SyncHelper.scheduleSync(applicationContext);
        int unused = PushService.unusedFlag;
        Context applicationContext2 = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
        // Push is on by default when the key was never written.
        if (applicationContext2.getSharedPreferences("pp", 0).getBoolean("pp_push_enabled", true)) {
            try {
                FirebaseMessaging firebaseMessaging;
                // Any failure here, such as Firebase not being initialized, is swallowed, so the
                // sync and the poll scheduling still go ahead.
                synchronized (FirebaseMessaging.class) {
                    firebaseMessaging = FirebaseMessaging.getInstance();
                }
                Task<String> tokenTask = firebaseMessaging.getToken();
                JsCallback tokenCallback = new JsCallback(applicationContext2, 2);
                // On success the push token, delivered on the main thread, goes to JsCallback kind
                // 2 for registration; a failed token request is ignored.
                tokenTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, pushToken -> tokenCallback.invoke(pushToken));
            } catch (Throwable th) {
            }
        }
        // The poll is scheduled whether or not the push registration was attempted.
        activity.handler.post(new MainActivityTask(activity, 1));
    }

    @JavascriptInterface
    public final void share(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        String string = StringsKt.trim((CharSequence) text).toString();
        // Whitespace-only text is ignored, and only the trimmed text is shared.
        if (string.length() == 0) {
            return;
        }
        MainActivity activity = this.activity;
        activity.handler.post(new ActionTask(string, activity));
    }
}
