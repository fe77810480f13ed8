package callbacks;

import androidx.activity.result.ActivityResultCallback;

/**
 * Callback of the notification permission request. Nothing reads the answer: without the
 * permission the system drops the app's notifications.
 */
public final class ResultCallbackFactory implements ActivityResultCallback<Boolean> {
    public final int kind;

    public ResultCallbackFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
    }
}
