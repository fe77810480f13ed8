package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import androidx.annotation.RequiresApi;

/**
 * The app's one notification channel, which polled and pushed notifications are posted on.
 */
public abstract class ChannelCompat {
    public static final String CHANNEL_ID = "pp_notifications";

    public static void ensureGroup() {
    }

    @RequiresApi(26)
    public static NotificationChannel create(String name) {
        return new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
    }
}
