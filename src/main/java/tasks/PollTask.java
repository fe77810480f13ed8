package tasks;

import app.webview.LifecycleSignal;

import com.calmevio.app.MainActivity;

import kotlin.concurrent.ThreadsKt;

/**
 * The foreground poll that MainActivity.schedulePoll posts every 30 s: runs a "timer" sync on a
 * new thread and schedules the next poll.
 */
public final class PollTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public PollTask(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ThreadsKt.thread(true, false, null, null, -1, new LifecycleSignal(activity, 1));
        activity.schedulePoll();
    }
}
