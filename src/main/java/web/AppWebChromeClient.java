package web;

import android.Manifest;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calmevio.app.MainActivity;

/**
 * File choosers and location prompts of the page. The answers come back through ResultCallback:
 * kind 0 for the picked files, kind 1 for the location permission.
 */
public final class AppWebChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public AppWebChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                           FileChooserParams params) {
        // An earlier chooser still waiting is answered as cancelled, so each is answered once.
        if (activity.filePathCallback != null) {
            activity.filePathCallback.onReceiveValue(null);
        }
        activity.filePathCallback = filePathCallback;
        activity.getFilePickerLauncher().launch(params.createIntent());
        return true;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin,
                                                         GeolocationPermissions.Callback callback) {
        activity.pendingUrl = origin;
        activity.geolocationCallback = callback;
        activity.getLocationPermissionLauncher().launch(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
    }
}
