/*
 * Runs one of two actions for the main activity, chosen by which constructor built it, and is
 * posted to the activity's handler by WebAppBridge. Kind 0 shares a text through the system
 * chooser; kind 1 checks an update URL and starts its download on a new thread. Both read the
 * activity and payload fixed at construction.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calmevio.app.MainActivity;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ActionTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String payload;

    /**
     * Text first then activity selects kind 0, the share action; WebAppBridge.share uses this
     * order.
     */
    public ActionTask(String str, MainActivity mainActivity) {
        this.kind = 0;
        this.payload = str;
        this.activity = mainActivity;
    }

    /**
     * Activity first then text selects kind 1, the update download; WebAppBridge.installUpdate
     * uses this order.
     */
    public ActionTask(MainActivity activity, String str) {
        this.kind = 1;
        this.activity = activity;
        this.payload = str;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Context context = this.activity;
                Intent intent = new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", this.payload);
                Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                try {
                    // The chooser has no title; if no app can take the send intent, the exception
                    // is swallowed and nothing is shown.
                    context.startActivity(Intent.createChooser(intent, null));
                    return;
                } catch (ActivityNotFoundException ignored) {
                    return;
                }
            default:
                MainActivity activity = this.activity;
                String str = this.payload;
                AppUpdater updater = activity.updater;
                if (updater == null) {
                    // updater must be assigned before any install request runs, otherwise this
                    // throws.
                    Intrinsics.throwUninitializedPropertyAccessException("updater");
                    throw null;
                }
                Uri uri = Uri.parse(str);
                // Only one download at a time, and only over https from the app's own host
                if (!updater.downloading && Intrinsics.areEqual(uri.getScheme(), "https") && Intrinsics.areEqual(uri.getHost(), Uri.parse("https://app.portal.example").getHost())) {
                    updater.downloading = true;
                    // Starts a non-daemon thread with default name and priority, so download runs
                    // off the main thread.
                    ThreadsKt.thread(true, false, null, null, -1, () -> {
                        updater.download(str);
                        return Unit.INSTANCE;
                    });
                    return;
                } else {
                    // A rejected request is reported to installCallback with -1.
                    updater.installCallback.invoke(-1);
                    return;
                }
        }
    }
}
