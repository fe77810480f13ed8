package sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS that Play services' SMS Retriever found for this app and hands its code to the
 * SmsHelper's callback. Either answer, a message or a timeout, ends the listening.
 */
public final class SmsReceiver extends BroadcastReceiver {
    /** The first run of 4 to 8 digits; the app hash at the end of the message has no such run. */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

    public final SmsHelper helper;

    public SmsReceiver(SmsHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Status status = extras == null ? null : extras.getParcelable(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                Matcher code = CODE.matcher(message == null ? "" : message);
                if (code.find()) {
                    helper.callback.invoke(code.group());
                }
                helper.stopListening();
                return;
            case CommonStatusCodes.TIMEOUT:
                helper.stopListening();
                return;
            default:
        }
    }
}
