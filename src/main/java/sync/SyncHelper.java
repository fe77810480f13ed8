package sync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.calmevio.app.MainActivity;
import com.calmevio.app.PollWorker;
import com.calmevio.app.R;

import compat.ChannelCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the portal's API, with the API token that the page saved in the "pp"
 * preferences: fetches the notifications that came since pp_after_id and posts them, and registers
 * the push token. The portal is https://app.portal.example unless pp_base_url names another origin.
 */
public abstract class SyncHelper {
    public static final String ORIGIN = "https://app.portal.example";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pp", 0);
    }

    /**
     * Fetches and posts the new notifications, then moves pp_after_id past them. Blocks, so it runs
     * on a background thread. Any failure posts nothing and keeps the position.
     */
    public static synchronized void requestSync(Context context, String reason) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("pp_api_token", null);
        if (token == null || token.isEmpty()) {
            return;
        }
        long afterId = prefs.getLong("pp_after_id", 0);
        long lastId = afterId;
        List<JSONObject> received = new ArrayList<>();
        try {
            HttpURLConnection connection = open(context, "/account/app/notifications?after_id=" + afterId
                    + "&reason=" + URLEncoder.encode(reason, "UTF-8"), token);
            JSONArray notifications = new JSONObject(read(connection)).getJSONArray("notifications");
            for (int i = 0; i < notifications.length(); i++) {
                JSONObject notification = notifications.getJSONObject(i);
                lastId = Math.max(lastId, notification.getLong("id"));
                received.add(notification);
            }
        } catch (IOException | JSONException e) {
            return;
        }
        for (JSONObject notification : received) {
            showNotification(context, notification.optInt("id"), notification.optString("title"),
                    notification.optString("body"), notification.optString("url", null));
        }
        prefs.edit().putLong("pp_after_id", lastId).apply();
    }

    /** A PollWorker run now, once the network is there. */
    public static void scheduleSync(Context context) {
        WorkManager.getInstance(context).enqueueUniqueWork("pp-notify-sync", ExistingWorkPolicy.KEEP,
                new OneTimeWorkRequest.Builder(PollWorker.class)
                        .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                        .build());
    }

    /** Sends the push token to the portal on a thread of its own; without an API token, nothing. */
    public static void registerPushToken(Context context, String pushToken) {
        String token = prefs(context).getString("pp_api_token", null);
        if (token == null || token.isEmpty()) {
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = open(context, "/account/app/push-token", token);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONObject().put("token", pushToken).toString().getBytes(StandardCharsets.UTF_8));
                }
                read(connection);
            } catch (IOException | JSONException ignored) {
                // The next saved API token registers it again.
            }
        }).start();
    }

    /** A notification on the app's channel; its tap opens MainActivity on url (pp_url). */
    public static void showNotification(Context context, int id, String title, String body, String url) {
        Intent open = new Intent(context, MainActivity.class).putExtra("pp_url", url);
        PendingIntent tap = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, ChannelCompat.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    private static HttpURLConnection open(Context context, String path, String token) throws IOException {
        String origin = prefs(context).getString("pp_base_url", ORIGIN);
        HttpURLConnection connection = (HttpURLConnection) new URL(origin + path).openConnection();
        connection.setConnectTimeout(15_000);
        connection.setReadTimeout(15_000);
        connection.setRequestProperty("Authorization", "Bearer " + token);
        connection.setRequestProperty("Accept", "application/json");
        return connection;
    }

    /** The body of a 2xx answer; any other status is an IOException. */
    private static String read(HttpURLConnection connection) throws IOException {
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
