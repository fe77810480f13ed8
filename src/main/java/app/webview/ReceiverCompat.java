package app.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.annotation.RequiresApi;

/**
 * Receiver registration from API 33, which asks whether other apps may send to the receiver.
 */
public abstract class ReceiverCompat {

    /** Exported: SMS_RETRIEVED comes from Play services, another app. */
    @RequiresApi(33)
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
