/*
 * Stand-in for Play services' SMS Retriever API, which needs Google Play services on the device.
 * There Play services watches for the SMS that carries the app's hash and broadcasts SMS_RETRIEVED
 * with these extras; here nothing watches, and a test or a person sends that broadcast.
 */
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
