package com.calmevio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;

public class SmsTest extends AppTest {
    static final String RETRIEVED = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";

    @Test
    public void waitedCodeIsFilledIntoThePageAndListeningEnds() {
        launch();
        bridge().otpWait();
        idle();
        deliver(CommonStatusCodes.SUCCESS, "Your code is 482913\n\nFA+9qCX9VSu");
        assertEquals("window.ppOtpFill && window.ppOtpFill('482913');", page().getLastEvaluatedJavascript());
        assertEquals(0, listening());
    }

    @Test
    public void onlyTheLatestWaitListensAndTimeoutsOrCodelessMessagesFillNothing() {
        launch();
        bridge().otpWait();
        bridge().otpWait();
        idle();
        assertEquals(1, listening());
        deliver(CommonStatusCodes.TIMEOUT, null);
        assertEquals(0, listening());
        bridge().otpWait();
        idle();
        deliver(CommonStatusCodes.SUCCESS, "Welcome back, your hash FA+9qCX9VSu");
        assertEquals(0, listening());
        assertNull(page().getLastEvaluatedJavascript());
        bridge().otpWait();
        idle();
        controller.pause().stop().destroy();
        assertEquals(0, listening());
    }

    /** The broadcast that Play services sends once it has the SMS, or has waited too long. */
    private void deliver(int status, String message) {
        app.sendBroadcast(new Intent(RETRIEVED).putExtra(SmsRetriever.EXTRA_STATUS, new Status(status))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message));
        idle();
    }

    private long listening() {
        return shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.intentFilter.hasAction(RETRIEVED)).count();
    }
}
