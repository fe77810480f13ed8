package web;

import android.net.ConnectivityManager;
import android.net.Network;

import app.webview.MainActivityTask;

import com.calmevio.app.MainActivity;

/**
 * Default network callback: when a network becomes available the home page is loaded again, if the
 * error view shows (MainActivityTask kind 4, on the main thread).
 */
public final class ConnectivityWatcher extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final MainActivity activity;

    public ConnectivityWatcher(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onAvailable(Network network) {
        activity.handler.post(new MainActivityTask(activity, 4));
    }
}
