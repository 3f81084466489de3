package host.ble;

import android.os.SystemClock;

/**
 * Stand-in (test host, not app code): what a device stand-in remembers between frames. Elapsed
 * time runs on the Android clock, so a test moves it with the main looper.
 */
public class DeviceState {
    public boolean running;
    public int mode;
    public int level;
    public int power;
    /** Main board version, sent as one byte: 15 = "1.5". */
    public int version = 15;
    /** Temperature in degrees Celsius, for devices that report one. */
    public int temperature = 36;
    /** Water tank / supply ready, for devices that report it. */
    public boolean waterReady = true;
    private long startedAt;
    private long elapsedBefore;

    public void start() {
        if (!running) {
            running = true;
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public void stop() {
        if (running) {
            elapsedBefore += SystemClock.uptimeMillis() - startedAt;
            running = false;
        }
    }

    /** Seconds run so far, over all runs. */
    public long elapsedSeconds() {
        long ms = elapsedBefore + (running ? SystemClock.uptimeMillis() - startedAt : 0);
        return ms / 1000;
    }

    /** Elapsed time as hh mm ss bytes (plain binary, as the parsers read it). */
    public byte[] elapsedHms() {
        long s = elapsedSeconds();
        return new byte[]{(byte) (s / 3600), (byte) (s / 60 % 60), (byte) (s % 60)};
    }
}
