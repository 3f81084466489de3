package presenter;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import app.device.command.FrameBuffer;
import app.smy.listener.SmyCallback;
import app.util.PrefsStore;

/**
 * D1's session: a one-second countdown that runs while work is on, and the two boards' answers.
 * Water board (DEV 0C): FUNC 04 water state (00 = empty), FUNC 18 version in tenths. RF/heating
 * board (DEV 11): FUNC 09 temperature in degrees, FUNC 1B overheat report.
 * Callbacks: onProgress(remaining), onError2(operated seconds), onResult(water ok),
 * onStep(temperature), onOverheated().
 */
public class WorkPresenter {

    private final SmyCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameBuffer frames = new FrameBuffer();
    private int remaining;
    private int operateTime;
    private int workTime;
    private boolean ready;
    private boolean running;
    private boolean suspended;
    private boolean waterEmpty;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (!suspended && remaining > 0) {
                remaining--;
                operateTime++;
                workTime++;
                callback.onError2(operateTime);
                callback.onProgress(remaining);
            }
            if (running && remaining > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public WorkPresenter(SmyCallback callback) {
        this.callback = callback;
    }

    public int getOperateTime() {
        return operateTime;
    }

    public int getWorkTime() {
        return workTime;
    }

    public void setRemainingTime(int seconds) {
        remaining = seconds;
    }

    /** Opens a session on the time set: work may start while time is left. */
    public void startCountdown() {
        ready = remaining > 0;
        workTime = 0;
    }

    public void resetOperateTime() {
        operateTime = 0;
    }

    public void startWorking() {
        if (running) {
            return;
        }
        running = true;
        suspended = false;
        handler.postDelayed(tick, 1000);
    }

    public void stopWorking() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean hasRemainingTime() {
        return ready && remaining > 0;
    }

    /** Start is refused while the water board reports no water. */
    public boolean isLocked() {
        return waterEmpty;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void handleResponse(byte[] data) {
        List<byte[]> list = frames.add(data);
        for (byte[] f : list) {
            int dev = f[4] & 0xFF;
            int func = f[7] & 0xFF;
            int value = f.length > 10 ? f[8] & 0xFF : -1;
            if (dev == 0x0C && func == 0x04 && value >= 0) {
                waterEmpty = value == 0;
                callback.onResult(!waterEmpty);
            } else if (dev == 0x0C && func == 0x18 && value >= 0) {
                PrefsStore.putString("software_version", String.valueOf(value / 10.0));
            } else if (dev == 0x11 && func == 0x09 && value >= 0) {
                callback.onStep(value);
            } else if (dev == 0x11 && func == 0x1B) {
                callback.onOverheated();
            }
        }
    }

    public void onDeviceDisconnected() {
        stopWorking();
        frames.clear();
    }

    public void finishSession() {
        stopWorking();
        ready = false;
        remaining = 0;
    }

    public void release() {
        stopWorking();
    }
}
