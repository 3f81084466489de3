/*
 * Drives one work session of a device from notification bytes, in one of two modes chosen by the
 * constructor. With a WorkView it reassembles 55 AA frames, starts a countdown once the device
 * confirms a start, and tracks water state and version. With a SmyCallback it passes the bytes to
 * a FrameBuffer and runs its own countdown. handleResponse picks the mode by whether callback is
 * set; both countdowns repost themselves on one main-looper handler.
 */
package presenter;

import android.os.Handler;
import android.os.Looper;

import app.util.CommandBuilder;
import app.util.PrefsStore;

import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;

import java.io.ByteArrayOutputStream;
import java.util.List;

import app.device.command.FrameBuffer;
import app.smy.listener.SmyCallback;

import contract.WorkView;

/**
 * L3 工作页的计时与设备应答（设备 0C）：每秒一次，开始应答之后、未暂停时倒计时并累计工作时间；
 * 设备的水路状态应答（04）决定设备是否就绪。
 * D1 工作页（SmyCallback）：开始工作后每秒倒计时；水路板（0C）04 水路状态、18 版本，
 * 射频/加热板（11）09 温度、1B 过热。回调 onProgress(剩余)、onError2(操作秒数)、onResult(水路正常)、
 * onStep(温度)、onOverheated()。
 */
public class WorkPresenter {

    private static final int DEV = 0x0C;

    private final WorkView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds bytes not yet used, such as a partial frame, until the next notification completes
     * them.
     */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    /** 剩余秒数 */
    private int countdown;
    /** 本次工作秒数 */
    private int elapsed;
    /** 已发出开始，等待设备应答 */
    private boolean starting;
    private boolean running;
    private boolean paused;
    private boolean ticking;
    /** 设备应答水路正常 */
    private boolean deviceReady;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Nothing moves while not running or paused, but the chain keeps reposting, so
            // counting resumes by itself.
            if (running && !paused) {
                // At 0 the elapsed time stops growing, yet onCountdownTick still reports 0 every
                // second until stopTimer.
                if (countdown > 0) {
                    countdown--;
                    elapsed++;
                    view.onElapsedTick(elapsed);
                }
                view.onCountdownTick(countdown);
            }
            if (ticking) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public WorkPresenter(WorkView view) {
        this.view = view;
        this.callback = null;
    }

    // ---- D1 ----
    private final SmyCallback callback;
    private final FrameBuffer frames = new FrameBuffer();
    private int remaining;
    private int operateTime;
    private int workTime;
    private boolean ready;
    private boolean suspended;
    private boolean waterEmpty;

    private final Runnable workTick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Suspending skips the decrement while the chain keeps reposting; each counted second
            // raises operateTime and workTime together.
            if (!suspended && remaining > 0) {
                remaining--;
                operateTime++;
                workTime++;
                callback.onError2(operateTime);
                callback.onProgress(remaining);
            }
            // Once remaining reaches 0 nothing is reposted, but running stays true until
            // stopWorking or finishSession.
            if (running && remaining > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public WorkPresenter(SmyCallback callback) {
        this.view = null;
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

    /** 按设定的时间开一次：有剩余时间即可开始 */
    public void startCountdown() {
        // ready is fixed here from the time set so far; hasRemainingTime later needs both it and
        // time left.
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
        handler.postDelayed(workTick, 1000);
    }

    public void stopWorking() {
        running = false;
        handler.removeCallbacks(workTick);
    }

    public boolean hasRemainingTime() {
        return ready && remaining > 0;
    }

    /** 水路板报告无水时不能开始 */
    public boolean isLocked() {
        return waterEmpty;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    private void handleD1Response(byte[] data) {
        List<byte[]> list = frames.add(data);
        for (byte[] f : list) {
            // Byte 4 names the board and byte 7 the function; byte 8 is read as the value only
            // from frames longer than 10 bytes, otherwise -1, which skips the value-carrying
            // cases.
            int dev = f[4] & 0xFF;
            int func = f[7] & 0xFF;
            int value = f.length > 10 ? f[8] & 0xFF : -1;
            if (dev == 0x0C && func == 0x04 && value >= 0) {
                // A water state of 0 means no water and locks starting; any other value reports
                // the water path as fine.
                waterEmpty = value == 0;
                callback.onResult(!waterEmpty);
            } else if (dev == 0x0C && func == 0x18 && value >= 0) {
                // Stored in tenths, so 12 is saved as "1.2".
                PrefsStore.putString("software_version", String.valueOf(value / 10.0));
            } else if (dev == 0x11 && func == 0x09 && value >= 0) {
                callback.onStep(value);
            } else if (dev == 0x11 && func == 0x1B) {
                // Overheating needs no value byte, so it is reported even for short frames.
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
    // ---- D1 end ----

    public int getElapsedSeconds() {
        return elapsed;
    }

    /** 界面显示的剩余时间 */
    public int getDisplayTime() {
        return countdown;
    }

    public void setCountdown(int seconds) {
        countdown = seconds;
    }

    public void startTimer() {
        if (!ticking) {
            ticking = true;
            // The first tick comes a second later; the ticking flag keeps repeated calls from
            // stacking chains.
            handler.postDelayed(tick, 1000);
        }
    }

    public void stopTimer() {
        running = false;
        starting = false;
        ticking = false;
        handler.removeCallbacks(tick);
    }

    /** 新的一次：工作时间清零 */
    public void reset() {
        elapsed = 0;
        paused = false;
        starting = false;
    }

    /** 开始已发出；设备应答后开始计时 */
    public void begin() {
        starting = true;
    }

    /** 断开：设备状态清空 */
    public void clear() {
        running = false;
        starting = false;
        deviceReady = false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** 设备应答就绪，且本次还有时间（运行中到 0 的那一下仍算） */
    public boolean isDeviceReady() {
        return deviceReady && (countdown > 0 || running);
    }

    public boolean isBusy() {
        return starting;
    }

    /** 收到的通知：可能含多帧或半帧 */
    public void handleResponse(byte[] data) {
        if (callback != null) {
            handleD1Response(data);
            return;
        }
        if (data == null) {
            return;
        }
        pending.write(data, 0, data.length);
        byte[] buf = pending.toByteArray();
        int at = 0;
        while (buf.length - at >= 3) {
            // Bytes before a 55 AA header are skipped one at a time until a frame start is found.
            if (buf[at] != 0x55 || buf[at + 1] != (byte) 0xAA) {
                at++;
                continue;
            }
            int len = buf[at + 2] & 0xFF;
            // A frame is LEN+5 bytes: two header bytes, the length byte, LEN bytes and two CRC
            // bytes; an incomplete frame stops the scan and waits for more bytes.
            if (buf.length - at < len + 5) {
                break;
            }
            byte[] body = new byte[len + 1];
            // The body starts at the length byte and runs LEN+1 bytes; for LEN 6 it is 7 bytes,
            // and the CRC sits at offsets 9 and 10 from the header, high byte first.
            System.arraycopy(buf, at + 2, body, 0, body.length);
            int crc = ((buf[at + len + 3] & 0xFF) << 8) | (buf[at + len + 4] & 0xFF);
            if (len >= 5 && CommandBuilder.calculateCrc(body) == crc) {
                onFrame(body);
                at += len + 5;
            } else {
                // A bad CRC or a too-short body advances one byte, so a false header inside the
                // data can't swallow a real frame.
                at++;
            }
        }
        pending.reset();
        pending.write(buf, at, buf.length - at);
    }

    /** body = LEN 00 DEV CMD DIR FUNC DATA.. */
    private void onFrame(byte[] body) {
        // Only replies from board 0C with direction byte 01 and at least one data byte are used.
        if ((body[2] & 0xFF) != DEV || (body[4] & 0xFF) != 0x01 || body.length < 7) {
            return;
        }
        int cmd = body[3] & 0xFF;
        int func = body[5] & 0xFF;
        int value = body[6] & 0xFF;
        if (cmd == 0x31 && func == 0x02) {
            // A start reply counts only while a start is pending, so a stray reply can't start the
            // countdown.
            if (value == 1 && starting) {
                starting = false;
                running = true;
                startTimer();
            }
        } else if (cmd == 0x33 && func == 0x04) {
            view.onWaterStateChanged(value == 1);
            deviceReady = value == 1;
        } else if (cmd == 0x33 && func == 0x18) {
            PrefsStore.putString("software_version", String.valueOf(value / 10.0));
            // After the version is stored, the about screen gets a message on its handler if an
            // instance is set.
            if (DjmAboutActivity.instance != null) {
                DjmAboutActivity.instance.handler.sendEmptyMessage(458754);
            }
        }
    }

    /** 退出时保存剩余时间 */
    public void saveState() {
        PrefsStore.putString("remaining_time", String.valueOf(countdown));
    }

    /** 本次结束：不再计时 */
    public void release() {
        stopTimer();
        handler.removeCallbacks(workTick);
        // With running cleared by stopTimer and countdown at 0, isDeviceReady stays false until
        // new time is set.
        countdown = 0;
    }
}
