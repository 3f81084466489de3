package host.ble;

import java.util.List;

/**
 * Stand-in (test host, not app code): rules of the issue-13 devices. K23 and D1's water board
 * speak DEV 0C as {@link DeviceRules.Cww}, D1's heating board DEV 11 as {@link DeviceRules.Dhl};
 * the classes here add K66 (DEV 20) and S520 (DEV 01).
 */
public final class DeviceRulesB {

    private DeviceRulesB() {
    }

    /**
     * K66, DEV 20: DATA begins with the output type; run 02, mode 03, strength and stall 05.
     * Version 18 is answered in decimal digits (v1.5 = 0x15), as the screen reads it.
     */
    public static class K66 extends DeviceRule {
        /** Strength (1-100 %) and stall (1-15) last set. */
        public int strength, stall;

        @Override
        public int dev() {
            return 0x20;
        }

        @Override
        protected boolean set(DeviceFrame in, DeviceState s) {
            if (in.data.length < 2) {
                return false;
            }
            switch (in.func) {
                case 0x02:
                    if (in.data[1] == 0) {
                        s.stop();
                    } else {
                        s.start();
                    }
                    return true;
                case 0x03:
                    s.mode = in.data[1];
                    return true;
                case 0x05:
                    strength = in.data[1] & 0xFF;
                    stall = in.data.length > 2 ? in.data[2] & 0xFF : 0;
                    s.level = strength;
                    return true;
                default:
                    return false;
            }
        }

        @Override
        protected byte[] query(int func, DeviceState s) {
            if (func == 0x18) {
                return new byte[]{(byte) Integer.parseInt(String.valueOf(s.version), 16)};
            }
            return super.query(func, s);
        }
    }

    /**
     * S520, DEV 01: connect 01, run 02, pump level 0D, output 0E, step 0F, wait 29, keys 2D, motor
     * reset 2F; queries 18 main version, 19 handle version (none while {@link #handle} is off),
     * 0D/0E/0F; the motor position report 32 02 2E is answered 31 02 2E pppp.
     */
    public static class S520 extends DeviceRule {
        /** A handle is plugged in: only then is its version answered. */
        public boolean handle = true;
        /** Motor (powder chamber) position 0-100. */
        public int motorPosition;
        public int output, waitParam, lastKey = -1;

        @Override
        public int dev() {
            return 0x01;
        }

        @Override
        protected boolean set(DeviceFrame in, DeviceState s) {
            switch (in.func) {
                case 0x01:
                case 0x2F:
                    return true;
                case 0x02:
                    run(in, s);
                    return true;
                case 0x0D:
                    s.level = in.value();
                    return true;
                case 0x0E:
                    output = in.value();
                    return true;
                case 0x0F:
                    s.mode = in.value();
                    return true;
                case 0x29:
                    waitParam = in.value();
                    return true;
                case 0x2D:
                    lastKey = in.value();
                    if (lastKey == 3) {
                        motorPosition = 0;
                    }
                    return true;
                default:
                    return false;
            }
        }

        @Override
        protected byte[] query(int func, DeviceState s) {
            switch (func) {
                case 0x19:
                    return handle ? new byte[]{(byte) s.version} : null;
                case 0x0D:
                    return new byte[]{(byte) s.level};
                case 0x0E:
                    return new byte[]{(byte) output};
                case 0x0F:
                    return new byte[]{(byte) s.mode};
                default:
                    return super.query(func, s);
            }
        }

        @Override
        public void answer(DeviceFrame in, DeviceState s, List<DeviceFrame> out) {
            if (in.cmd == DeviceFrame.REPORT && in.dir == DeviceFrame.TO_DEVICE && in.func == 0x2E) {
                out.add(new DeviceFrame(dev(), DeviceFrame.SET, DeviceFrame.TO_DEVICE, 0x2E,
                        (byte) (motorPosition >> 8), (byte) motorPosition));
                return;
            }
            super.answer(in, s, out);
        }
    }
}
