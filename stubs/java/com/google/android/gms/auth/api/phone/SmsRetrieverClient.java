/*
 * Stand-in for Play services' SmsRetrieverClient, which needs Google Play services on the device:
 * starting the retriever succeeds at once.
 */
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {

    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
