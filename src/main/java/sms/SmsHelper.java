package sms;

import android.content.BroadcastReceiver;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Holds the SMS_RETRIEVED receiver that MainActivityTask kind 2 registers, and the callback that
 * SmsReceiver hands a received code to.
 */
public final class SmsHelper {
    public final Context context;
    public final Function1<Object, Unit> callback;
    public BroadcastReceiver receiver;

    public SmsHelper(Context context, Function1<Object, Unit> callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Unregisters the receiver, if one is registered. */
    public final void stopListening() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
