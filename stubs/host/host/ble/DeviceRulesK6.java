package host.ble;

import java.util.List;

/**
 * Stand-in (test host, not app code): K6 electro-acupuncture, DEV 20. Ten channels, addressed A1..A5
 * and B1..B5 in the first DATA byte: waveform 21 (address, waveform), strength 22 (address,
 * strength, stall), switch 23 (address, 01/00). The device runs while any channel is on. The app
 * pushes the remaining time as a 32 02 80 report (hh mm ss); a query of 80 answers what is left of
 * it after the time run since, and {@link #timeReport} is the device's own report of it. The
 * version query 18 is answered with "34", then the version in BCD.
 */
public class DeviceRulesK6 extends DeviceRule {
    public final int[] waveForm = new int[10];
    public final int[] strength = new int[10];
    public final int[] stall = new int[10];
    public final boolean[] on = new boolean[10];
    /** Remaining seconds last pushed by the app, and the elapsed seconds at that push. */
    public long remaining;
    private long elapsedAtPush;

    @Override
    public int dev() {
        return 0x20;
    }

    /** Channel row 0..9 of an address byte, or -1. */
    static int row(int address) {
        if (address >= 0xA1 && address <= 0xA5) {
            return address - 0xA1;
        }
        if (address >= 0xB1 && address <= 0xB5) {
            return address - 0xB1 + 5;
        }
        return -1;
    }

    @Override
    protected boolean set(DeviceFrame in, DeviceState s) {
        int row = in.data.length > 1 ? row(in.data[0] & 0xFF) : -1;
        switch (in.func) {
            case 0x21:
                if (row < 0) {
                    return false;
                }
                waveForm[row] = in.data[1] & 0xFF;
                return true;
            case 0x22:
                if (row < 0 || in.data.length < 3) {
                    return false;
                }
                strength[row] = in.data[1] & 0xFF;
                stall[row] = in.data[2] & 0xFF;
                return true;
            case 0x23:
                if (row < 0) {
                    return false;
                }
                on[row] = in.data[1] != 0;
                boolean any = false;
                for (boolean b : on) {
                    any |= b;
                }
                if (any) {
                    s.start();
                } else {
                    s.stop();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected byte[] query(int func, DeviceState s) {
        if (func == 0x80) {
            return hms(left(s));
        }
        if (func == 0x18) {
            // The screens read the version digits as decimal text: 15 goes out as 0x15.
            return new byte[]{(byte) (s.version / 10 * 16 + s.version % 10)};
        }
        return super.query(func, s);
    }

    @Override
    public void answer(DeviceFrame in, DeviceState s, List<DeviceFrame> out) {
        if (in.dir != DeviceFrame.TO_DEVICE) {
            return;
        }
        if (in.cmd == DeviceFrame.REPORT && in.func == 0x80 && in.data.length == 3) {
            remaining = (in.data[0] & 0xFF) * 3600L + (in.data[1] & 0xFF) * 60L + (in.data[2] & 0xFF);
            elapsedAtPush = s.elapsedSeconds();
            return;
        }
        if (in.cmd == DeviceFrame.QUERY && in.func == 0x18) {
            out.add(new DeviceFrame(dev(), DeviceFrame.SET, DeviceFrame.TO_APP, 0x34, new byte[]{1}));
        }
        super.answer(in, s, out);
    }

    /** The device's report of the time left, 32 01 80 hh mm ss. */
    public DeviceFrame timeReport(DeviceState s) {
        return new DeviceFrame(dev(), DeviceFrame.REPORT, DeviceFrame.TO_APP, 0x80, hms(left(s)));
    }

    private long left(DeviceState s) {
        return Math.max(0, remaining - (s.elapsedSeconds() - elapsedAtPush));
    }

    private static byte[] hms(long sec) {
        return new byte[]{(byte) (sec / 3600), (byte) (sec / 60 % 60), (byte) (sec % 60)};
    }
}
