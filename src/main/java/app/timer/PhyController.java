/*
 * refresh starts one worker thread that wakes each second and, only while ticking and time is
 * left, takes one second off and reports it; start and stop toggle ticking, release ends the
 * thread for good. The callback runs on that worker thread.
 */
package app.timer;

import android.os.SystemClock;

import app.callback.ActivityCallback;

/**
 * Session countdown of a K6 screen. Holds the paid seconds left; while started it counts down once
 * a second on its own thread and tells the callback each remaining value, then -1 when they run out.
 */
public class PhyController {

    private final ActivityCallback callback;
    private volatile int remaining;
    private volatile boolean ticking;
    private volatile boolean alive = true;
    private Thread worker;

    public PhyController(ActivityCallback callback) {
        this.callback = callback;
    }

    public void setRemaining(int seconds) {
        remaining = seconds;
    }

    public int getRemainingSeconds() {
        return remaining;
    }

    /** True while paid time is left. */
    public boolean isReady() {
        return remaining > 0;
    }

    /** Makes sure the counting thread runs; it counts only between start() and stop(). */
    public synchronized void refresh() {
        // Only one worker is ever made; once release has cleared alive, none starts again and
        // start only sets ticking.
        if (worker != null || !alive) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (alive) {
                    // Sleep comes first, so the first decrement lands about one second after
                    // start.
                    SystemClock.sleep(1000);
                    if (alive && ticking && remaining > 0) {
                        remaining--;
                        callback.onProgress(remaining);
                        // From 1 the callback gets 0 and then -1 in the same tick, and counting
                        // stops until start is called again.
                        if (remaining <= 0) {
                            ticking = false;
                            callback.onProgress(-1);
                        }
                    }
                }
            }
        });
        worker.start();
    }

    public void start() {
        refresh();
        ticking = true;
    }

    public void stop() {
        ticking = false;
    }

    public void release() {
        ticking = false;
        alive = false;
    }
}
