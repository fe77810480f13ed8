package callbacks;

import androidx.activity.result.ActivityResultCallback;

/**
 * Callback of the notification permission request. Nothing reads the answer: without the
 * permission the system drops the app's notifications.
 */
public final class NotificationPermissionCallback implements ActivityResultCallback<Boolean> {
    public final int kind;

    public NotificationPermissionCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
    }
}
