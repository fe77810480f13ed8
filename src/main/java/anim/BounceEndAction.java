package anim;

import android.view.View;

import com.calmevio.app.MainActivity;

/**
 * End action of MainActivity.bounceView: starts the next phase of the logo's bounce, 1 (up) after
 * 0 and 0 (back) after 1. bounceView itself stops once the splash is hidden.
 */
public final class BounceEndAction implements Runnable {
    public final MainActivity activity;
    public final View view;
    public final int phase;

    public BounceEndAction(MainActivity activity, View view, int phase) {
        this.activity = activity;
        this.view = view;
        this.phase = phase;
    }

    @Override
    public final void run() {
        activity.bounceView(view, phase == 1 ? 0 : 1);
    }
}
