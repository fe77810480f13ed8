package app.webview;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calmevio.app.MainActivity;

import g.v_2;

import sms.SmsHelper;

import ui.MainLayoutBinding;

/**
 * Work posted through the activity's handler or run as an animation end action. Kind 0 ends the
 * splash fade, 1 schedules a poll, 2 starts SMS code retrieval, and 3 records that the courier was
 * registered. Any other kind returns to the home page from the error view.
 */
public final class MainActivityTask implements Runnable {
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
                MainLayoutBinding binding = activity.uiBinding;
                if (binding == null) {
                    G2.h.h("ui");
                    throw null;
                }
                ((ImageView) binding.splashLogo).animate().cancel();
                MainLayoutBinding binding2 = activity.uiBinding;
                if (binding2 == null) {
                    G2.h.h("ui");
                    throw null;
                }
                ((FrameLayout) binding2.splashOverlay).setVisibility(8);
                MainLayoutBinding binding3 = activity.uiBinding;
                if (binding3 == null) {
                    G2.h.h("ui");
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
                    G2.h.h("sms");
                    throw null;
                }
                // Runs before a new receiver is created, and that new receiver replaces
                // smsHelper.receiver.
                smsHelper.stopListening();
                v_2 receiver = new v_2(2, smsHelper);
                IntentFilter intentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
                int sdkInt = Build.VERSION.SDK_INT;
                Context context = (Context) smsHelper.context;
                // From API 33 registration goes through ReceiverCompat. Older versions register
                // directly and only accept broadcasts from senders holding the SEND permission.
                if (sdkInt >= 33) {
                    ReceiverCompat.register(context, receiver, intentFilter);
                } else {
                    context.registerReceiver(receiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null);
                }
                smsHelper.receiver = receiver;
                W0.a_2 noOptions = W0.b_2.a;
                W0.e settings = W0.e.b;
                z0.l_2 apiKey = R0.a_2.i;
                W0.f_2 client = new g1.c_2(context, apiKey, noOptions, settings);
                o2.c_2 callBuilder = new o2.c_2(16, false);
                callBuilder.h_2 = new d2.e(client);
                V0.c_2[] features = {g1.d_2.a};
                p1.m_2 task = client.b(1, new L1.e(callBuilder, features, true, 1567));
                E0.b_2 listener = new E0.b_2(13, smsHelper);
                task.getClass();
                task.b(p1.i.a, listener);
                return;
            case 3:
                Context applicationContext = activity.getApplicationContext();
                G2.h.d(applicationContext, "getApplicationContext(...)");
                // Written with apply, so the write is asynchronous. This task only ever sets the
                // flag to true.
                applicationContext.getSharedPreferences("pp", 0).edit().putBoolean("pp_courier_fcm_sent", true).apply();
                return;
            default:
                MainLayoutBinding binding4 = activity.uiBinding;
                if (binding4 == null) {
                    G2.h.h("ui");
                    throw null;
                }
                // 0 is VISIBLE. Home is reloaded only while the error view is showing; otherwise
                // nothing happens.
                if (((LinearLayout) binding4.errorView).getVisibility() == 0) {
                    activity.showHomePage();
                    return;
                }
                return;
        }
    }
}
