package host.ble;

import java.util.List;

/**
 * Stand-in (test host, not app code): how one device type (one DEV byte) answers the frames the
 * app writes. The generic part is here: a set frame (31 02) changes the state and is acknowledged
 * with the same FUNC and DATA (31 01); a query (33 02) is answered (33 01) with data computed from
 * the state, 18 = version and 80 = elapsed hh mm ss for every device. A device type adds its own
 * FUNCs by overriding {@link #set} and {@link #query}; see {@link DeviceRules}.
 */
public abstract class DeviceRule {
    /** The DEV byte this rule answers. */
    public abstract int dev();

    /** Applies a set frame to the state; false for a FUNC this device does not know (no ack). */
    protected abstract boolean set(DeviceFrame in, DeviceState s);

    /** Data answering a query of FUNC, or null for a FUNC this device does not know. */
    protected byte[] query(int func, DeviceState s) {
        switch (func) {
            case 0x18:
                return new byte[]{(byte) s.version};
            case 0x80:
                return s.elapsedHms();
            default:
                return null;
        }
    }

    /** Adds the answers to a frame written by the app to {@code out}. */
    public void answer(DeviceFrame in, DeviceState s, List<DeviceFrame> out) {
        if (in.dir != DeviceFrame.TO_DEVICE) {
            return;
        }
        if (in.cmd == DeviceFrame.SET && set(in, s)) {
            out.add(new DeviceFrame(dev(), DeviceFrame.SET, DeviceFrame.TO_APP, in.func, in.data));
        } else if (in.cmd == DeviceFrame.QUERY) {
            byte[] data = query(in.func, s);
            if (data != null) {
                out.add(new DeviceFrame(dev(), DeviceFrame.QUERY, DeviceFrame.TO_APP, in.func, data));
            }
        }
        // 32 02 reports from the app (e.g. a time push) are taken without an answer.
    }

    /** FUNC 02 run state: 00 stops, any other value starts (and is the mode where a device has one). */
    protected static void run(DeviceFrame in, DeviceState s) {
        if (in.value() == 0) {
            s.stop();
        } else {
            s.start();
        }
    }
}
