/*
 * Kotlin one-argument callback whose kind picks how the argument is used. Kind 0 strips a received
 * code down to its digits and passes them to the page's ppOtpFill, kind 1 passes an Integer to the
 * page's ppUpdateProgress, and other kinds register a push token through SyncHelper. Kinds 0 and 1
 * cast the stored context to MainActivity.
 */
package app.webview;

import android.content.Context;
import android.webkit.WebView;

import com.calmevio.app.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import sync.SyncHelper;

import com.calmevio.app.databinding.MainLayoutBinding;

public final class JsCallback implements Function1<Object, Unit> {
    public final int kind;
    /**
     * Must be a MainActivity for kinds 0 and 1; WebAppBridge passes the application context for
     * kind 2, which needs no activity.
     */
    public final Context context;

    public JsCallback(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Unit invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        Context context = this.context;
        switch (kind) {
            case 0:
                String code = (String) obj;
                int unused = MainActivity.unusedFlag;
                Intrinsics.checkNotNullParameter(code, "code");
                MainActivity activity = (MainActivity) context;
                // Keep only the digits of the received code
                StringBuilder builder = new StringBuilder();
                int length = code.length();
                for (int index = 0; index < length; index++) {
                    char ch = code.charAt(index);
                    if (Character.isDigit(ch)) {
                        builder.append(ch);
                    }
                }
                String string = builder.toString();
                // For example, "Code: 12-34" becomes "1234"; only digits are placed inside the
                // quoted JavaScript literal, and a code with no digits sends nothing.
                if (string.length() != 0) {
                    MainLayoutBinding binding = activity.ui;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                    // The leading window.ppOtpFill check makes the script do nothing on a page
                    // that lacks the function.
                    String script = "window.ppOtpFill && window.ppOtpFill('" + string + "');";
                    ((WebView) binding.webView).evaluateJavascript(script, null);
                }
                return unit;
            case 1:
                // The argument must be an Integer; 42 yields "window.ppUpdateProgress &&
                // window.ppUpdateProgress(42);".
                int progress = ((Integer) obj).intValue();
                MainLayoutBinding binding2 = ((MainActivity) context).ui;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                    throw null;
                }
                String script2 = "window.ppUpdateProgress && window.ppUpdateProgress(" + progress + ");";
                ((WebView) binding2.webView).evaluateJavascript(script2, null);
                return unit;
            default:
                String str = (String) obj;
                // A null or empty token is dropped without registering.
                if (str != null && str.length() != 0) {
                    SyncHelper.registerPushToken(context, str);
                }
                return unit;
        }
    }
}
