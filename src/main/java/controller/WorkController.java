/*
 * Counts a K23 session down once per second on the main looper and reads the device's answer
 * frames. The caller sets the seconds with setRemainingTime, then calls prepare() and start().
 * Each counted second lowers remaining, raises operateTime and usedTime and reports both through
 * the callback. handleResponse takes each frame the buffer returns and updates the power lock or
 * the stored version.
 */
package controller;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import app.device.command.FrameBuffer;
import app.util.PrefsStore;
import callback.FragmentInitializer;

/**
 * K23's session: a one-second countdown that runs while the output is on, and the device's
 * answers (DEV 0C): FUNC 04 water/power state (00 off), FUNC 18 version in tenths.
 */
public class WorkController {

    private final FragmentInitializer callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameBuffer frames = new FrameBuffer();
    /**
     * operateTime keeps counting across sessions until reset(), while usedTime restarts at each
     * prepare().
     */
    private int remaining;
    private int operateTime;
    private int usedTime;
    private boolean ready;
    private boolean running;
    private boolean paused;
    private boolean powerOff;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (!paused && remaining > 0) {
                remaining--;
                operateTime++;
                usedTime++;
                callback.onPeriodicSave(operateTime);
                callback.onTimeUpdate(remaining);
            }
            // While paused, the tick keeps posting itself without counting, so resuming needs no
            // new start(). Example: remaining 2 counts down to 1, then to 0, and posting stops,
            // but running stays true until stop().
            if (running && remaining > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public WorkController(FragmentInitializer callback) {
        this.callback = callback;
    }

    public int getOperateTime() {
        return operateTime;
    }

    public int getUsedTime() {
        return usedTime;
    }

    public void setRemainingTime(int seconds) {
        remaining = seconds;
    }

    /** A session with time left may start. */
    public void prepare() {
        ready = remaining > 0;
        usedTime = 0;
    }

    public void reset() {
        operateTime = 0;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        paused = false;
        // The first count comes one second after start, and the running guard above keeps a second
        // post from counting twice per second.
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isReady() {
        return ready && remaining > 0;
    }

    /** Start is refused while the device reports its water/power off. */
    public boolean isLocked() {
        return powerOff;
    }

    public boolean canPause() {
        return running && !paused;
    }

    public boolean canResume() {
        return running && paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void handleResponse(byte[] data) {
        List<byte[]> list = frames.add(data);
        for (byte[] f : list) {
            int func = f[7] & 0xFF;
            if (f.length < 11) {
                continue;
            }
            int value = f[8] & 0xFF;
            if (func == 0x04) {
                // Any non-zero value counts as on; the callback gets the on state, which is the
                // inverse of powerOff.
                powerOff = value == 0;
                callback.onPowerChanged(!powerOff);
            } else if (func == 0x18) {
                PrefsStore.putString("software_version", String.valueOf(value / 10.0));
            }
        }
    }

    public void onDisconnected() {
        stop();
        frames.clear();
    }

    public void finishSession() {
        stop();
        // isReady stays false until new time is set and prepare() runs again; operateTime is kept.
        ready = false;
        remaining = 0;
    }

    public void release() {
        stop();
    }
}
