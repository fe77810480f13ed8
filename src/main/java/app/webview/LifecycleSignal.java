package app.webview;

import android.content.Context;

import com.calmevio.app.MainActivity;

import sync.SyncHelper;

/**
 * Kind 0 requests a sync tagged "resume"; any other kind requests one tagged "timer". Both calls
 * pass the application context rather than the activity itself. Every kind returns t2.i.a.
 */
public final class LifecycleSignal implements F2.a_2 {
    public final int kind;
    public final MainActivity activity;

    public LifecycleSignal(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final Object a() {
        t2.i unit = t2.i.a;
        Context context = this.activity;
        switch (kind) {
            case 0:
                int unused = MainActivity.unusedFlag;
                Context applicationContext = context.getApplicationContext();
                G2.h.d(applicationContext, "getApplicationContext(...)");
                SyncHelper.requestSync(applicationContext, "resume");
                return unit;
            default:
                Context applicationContext2 = context.getApplicationContext();
                G2.h.d(applicationContext2, "getApplicationContext(...)");
                SyncHelper.requestSync(applicationContext2, "timer");
                return unit;
        }
    }
}
