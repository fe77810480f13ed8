package app.webview;

import android.content.Context;

import com.calmevio.app.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import sync.SyncHelper;

/**
 * Kind 0 requests a sync tagged "resume"; any other kind requests one tagged "timer". Both calls
 * pass the application context rather than the activity itself. Every kind returns Unit.
 */
public final class LifecycleSignal implements Function0<Unit> {
    public final int kind;
    public final MainActivity activity;

    public LifecycleSignal(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        Context context = this.activity;
        switch (kind) {
            case 0:
                int unused = MainActivity.unusedFlag;
                Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                SyncHelper.requestSync(applicationContext, "resume");
                return unit;
            default:
                Context applicationContext2 = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
                SyncHelper.requestSync(applicationContext2, "timer");
                return unit;
        }
    }
}
