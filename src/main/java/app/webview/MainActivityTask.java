/*
 * Runs the activity's short follow-up jobs, chosen by kind, either posted to the activity's
 * handler or run as a view callback. WebAppBridge posts kinds 1, 2 and 3, and AppWebViewClient
 * uses kind 0 as the splash fade's end action. Each kind reads state held on the activity, such as
 * ui or smsHelper, which must be initialized by the time it runs.
 */
package app.webview;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calmevio.app.MainActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import sms.SmsHelper;
import sms.SmsReceiver;

import com.calmevio.app.databinding.MainLayoutBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * Work posted through the activity's handler or run as an animation end action. Kind 0 ends the
 * splash fade, 1 schedules a poll, 2 starts SMS code retrieval, and 3 records that the courier was
 * registered. Any other kind returns to the home page from the error view.
 * As the Retry button's click listener the task runs on click.
 */
public final class MainActivityTask implements Runnable, View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                MainLayoutBinding binding = activity.ui;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                    throw null;
                }
                ((ImageView) binding.splashLogo).animate().cancel();
                MainLayoutBinding binding2 = activity.ui;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                    throw null;
                }
                ((FrameLayout) binding2.splashOverlay).setVisibility(8);
                MainLayoutBinding binding3 = activity.ui;
                if (binding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                    throw null;
                }
                ((FrameLayout) binding3.splashOverlay).setAlpha(1.0f);
                return;
            case 1:
                int unused = MainActivity.unusedFlag;
                activity.schedulePoll();
                return;
            case 2:
                // Register for the OTP SMS and start the SMS Retriever
                SmsHelper smsHelper = activity.smsHelper;
                if (smsHelper == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("smsHelper");
                    throw null;
                }
                // Listening is stopped before a new receiver is registered, so each otpWait starts
                // from a stopped state.
                smsHelper.stopListening();
                SmsReceiver receiver = new SmsReceiver(smsHelper);
                IntentFilter intentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
                int sdkInt = Build.VERSION.SDK_INT;
                Context context = (Context) smsHelper.context;
                // On API 33 and above, registration goes through ReceiverCompat; below that, the
                // Play services SEND permission is required of any broadcaster, so only holders of
                // that permission can deliver the retrieved message.
                if (sdkInt >= 33) {
                    ReceiverCompat.register(context, receiver, intentFilter);
                } else {
                    context.registerReceiver(receiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null);
                }
                // The new receiver is kept on smsHelper.
                smsHelper.receiver = receiver;
                SmsRetrieverClient client = SmsRetriever.getClient(context);
                Task<Void> task = client.startSmsRetriever();
                // A retriever that fails to start stops the listening again.
                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, e -> smsHelper.stopListening());
                return;
            case 3:
                Context applicationContext = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                // apply writes the flag asynchronously; the method returns without waiting for the
                // disk.
                applicationContext.getSharedPreferences("pp", 0).edit().putBoolean("pp_courier_fcm_sent", true).apply();
                return;
            default:
                MainLayoutBinding binding4 = activity.ui;
                if (binding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                    throw null;
                }
                // 0 means the error view is visible; only then does the home page load, otherwise
                // the task does nothing.
                if (((LinearLayout) binding4.errorView).getVisibility() == 0) {
                    activity.showHomePage();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onClick(View view) {
        // A click does whatever run does for this instance's kind.
        run();
    }
}
