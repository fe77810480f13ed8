package app.webview;

import N2.n_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.google.firebase.messaging.FirebaseMessaging;
import com.calmevio.app.MainActivity;
import com.calmevio.app.PushService;

import k.o_2;

import sync.SyncHelper;

/**
 * Methods exposed to page JavaScript. They run on a WebView background thread, so any UI work is
 * posted to the activity's handler.
 */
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
        G2.h.e(url, "url");
        MainActivity activity = this.activity;
        activity.handler.post(new ActionTask(activity, url));
    }

    @JavascriptInterface
    public final void otpWait() {
        MainActivity activity = this.activity;
        activity.handler.post(new MainActivityTask(activity, 2));
    }

    @JavascriptInterface
    public final void saveApiToken(String token) {
        G2.h.e(token, "token");
        String string = n_2.i0(token).toString();
        // A token that is empty, "null" or "{}" after n_2.i0 counts as missing and is not stored.
        if (string.length() == 0 || string.equals("null") || string.equals("{}")) {
            return;
        }
        MainActivity activity = this.activity;
        Context applicationContext = activity.getApplicationContext();
        G2.h.d(applicationContext, "getApplicationContext(...)");
        SharedPreferences.Editor editorEdit = SyncHelper.prefs(applicationContext).edit();
        // A different token means a different account, so the stored position is reset
        if (!G2.h.a(SyncHelper.prefs(applicationContext).getString("pp_api_token", null), string)) {
            editorEdit.remove("pp_after_id");
        }
        // The reset above is committed in the same edit as the new token.
        editorEdit.putString("pp_api_token", string).apply();
        SyncHelper.scheduleSync(applicationContext);
        int unused = PushService.unusedFlag;
        Context applicationContext2 = activity.getApplicationContext();
        G2.h.d(applicationContext2, "getApplicationContext(...)");
        // Push registration defaults to on when the flag was never stored.
        if (applicationContext2.getSharedPreferences("pp", 0).getBoolean("pp_push_enabled", true)) {
            // Any failure in push setup is swallowed, so the saved token and the poll below are
            // not affected.
            try {
                o_2 ignored = FirebaseMessaging.k;
                FirebaseMessaging firebaseMessaging;
                synchronized (FirebaseMessaging.class) {
                    firebaseMessaging = FirebaseMessaging.getInstance(R1.g_2.b());
                }
                firebaseMessaging.getClass();
                p1.h completion = new p1.h();
                firebaseMessaging.f.execute(new A0.c_2(firebaseMessaging, 11, completion));
                p1.m_2 tokenTask = completion.a;
                JsCallback tokenCallback = new JsCallback(applicationContext2, 2);
                E0.b_2 listener = new E0.b_2(12, tokenCallback);
                tokenTask.getClass();
                tokenTask.c(p1.i.a, listener);
            } catch (Throwable th) {
            }
        }
        // Kind 1 schedules polling now that a token is stored.
        activity.handler.post(new MainActivityTask(activity, 1));
    }

    @JavascriptInterface
    public final void share(String text) {
        G2.h.e(text, "text");
        String string = n_2.i0(text).toString();
        // Empty text is not shared.
        if (string.length() == 0) {
            return;
        }
        MainActivity activity = this.activity;
        activity.handler.post(new ActionTask(string, activity));
    }
}
