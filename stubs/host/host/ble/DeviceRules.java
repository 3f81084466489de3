package host.ble;

import java.util.List;

/**
 * Stand-in (test host, not app code): the per-device rules, one class per DEV byte. Adding a
 * device means adding a class here and handing an instance to {@link BleDevice}.
 */
public final class DeviceRules {
    private DeviceRules() {
    }

    /** L1 (SMY), DEV 04: run 02, level 17, handle mode 44, energy on/off 22, energy 1F and 25. */
    public static class Smy extends DeviceRule {
        @Override
        public int dev() {
            return 0x04;
        }

        @Override
        protected boolean set(DeviceFrame in, DeviceState s) {
            switch (in.func) {
                case 0x02:
                    run(in, s);
                    return true;
                case 0x17:
                    s.level = in.value();
                    return true;
                case 0x44:
                    s.mode = in.value();
                    return true;
                case 0x22:
                    if (in.value() == 0) {
                        s.power = 0;
                    }
                    return true;
                case 0x1F:
                    s.power = in.value() / 2; // the app sends 2E
                    return true;
                case 0x25:
                    return true; // 4E+16, the same energy in another scale
                default:
                    return false;
            }
        }

        /** The device's fault 23 (set, answered 31 01), which locks the L1 screen. */
        public static DeviceFrame fault23() {
            return new DeviceFrame(0x04, DeviceFrame.SET, DeviceFrame.TO_APP, 0x23, (byte) 1);
        }

        /** The device's fault 24, raised by the device itself (32 02). */
        public static DeviceFrame fault24() {
            return new DeviceFrame(0x04, DeviceFrame.REPORT, DeviceFrame.TO_DEVICE, 0x24, (byte) 1);
        }

        /** Time report 33 01 80 hh mm ss, from the state's elapsed time. */
        public static DeviceFrame time(DeviceState s) {
            return new DeviceFrame(0x04, DeviceFrame.QUERY, DeviceFrame.TO_APP, 0x80, s.elapsedHms());
        }

        /** T1's own push of the time it has left, 33 01 80 hh mm ss, which the T1 page counts down from. */
        public static DeviceFrame timeLeft(int seconds) {
            return new DeviceFrame(0x04, DeviceFrame.QUERY, DeviceFrame.TO_APP, 0x80,
                    (byte) (seconds / 3600), (byte) (seconds / 60 % 60), (byte) (seconds % 60));
        }
    }

    /** L3 (Cww), DEV 0C: run 02, mode 03, flow 0D, vacuum 06, channel 38; query 04 = water state. */
    public static class Cww extends DeviceRule {
        @Override
        public int dev() {
            return 0x0C;
        }

        @Override
        protected boolean set(DeviceFrame in, DeviceState s) {
            switch (in.func) {
                case 0x02:
                    run(in, s);
                    return true;
                case 0x03:
                    s.mode = in.value();
                    return true;
                case 0x0D:
                    s.level = in.value();
                    return true;
                case 0x06:
                    s.power = in.value();
                    return true;
                case 0x38:
                    return true;
                default:
                    return false;
            }
        }

        @Override
        protected byte[] query(int func, DeviceState s) {
            if (func == 0x04) {
                return new byte[]{(byte) (s.waterReady ? 1 : 0)};
            }
            return super.query(func, s);
        }

        /** Water state as the answer to query 04, sent when the state changes. */
        public static DeviceFrame water(DeviceState s) {
            return new DeviceFrame(0x0C, DeviceFrame.QUERY, DeviceFrame.TO_APP, 0x04, (byte) (s.waterReady ? 1 : 0));
        }
    }

    /**
     * DHL01-3, DEV 11: run 02 (01 = start mode 1, 02 = start mode 2, 00 = stop), power 05 (mode 1)
     * and 07 (mode 2), level 04; query 09 = temperature.
     */
    public static class Dhl extends DeviceRule {
        @Override
        public int dev() {
            return 0x11;
        }

        @Override
        protected boolean set(DeviceFrame in, DeviceState s) {
            switch (in.func) {
                case 0x02:
                    if (in.value() != 0) {
                        s.mode = in.value();
                    }
                    run(in, s);
                    return true;
                case 0x05:
                case 0x07:
                    s.power = in.value();
                    return true;
                case 0x04:
                    s.level = in.value();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        protected byte[] query(int func, DeviceState s) {
            if (func == 0x09) {
                return new byte[]{(byte) s.temperature};
            }
            return super.query(func, s);
        }

        /** Temperature report 32 02 09 tt; from 40 degrees up the app shows overheating. */
        public static DeviceFrame temperature(DeviceState s) {
            return new DeviceFrame(0x11, DeviceFrame.REPORT, DeviceFrame.TO_DEVICE, 0x09, (byte) s.temperature);
        }

        /** Z1 level 5's overheat report 32 02 0A, 01 from 40 degrees up, else 00. */
        public static DeviceFrame overheat(DeviceState s) {
            return new DeviceFrame(0x11, DeviceFrame.REPORT, DeviceFrame.TO_DEVICE, 0x0A, (byte) (s.temperature >= 40 ? 1 : 0));
        }
    }

    /**
     * K13, DKM1, K16-U, K16, K21, M2 and P2 (the DataPacket screens), DEV 20: run 02, stage 16,
     * power/temperature 05; the version query 18 is answered with "34" then the version; query 2B
     * = temperature in tenths of a degree; a start, and a run-mode confirm (03) while running, are
     * each answered with the running stage report 16 = 01 (mode 5 runs on the start alone, with no
     * run-mode frame). The app's ACK (34) and echoes (1D, 19) get no answer.
     */
    public static class Packet extends DeviceRule {
        @Override
        public int dev() {
            return 0x20;
        }

        @Override
        protected boolean set(DeviceFrame in, DeviceState s) {
            switch (in.func) {
                case 0x02:
                    run(in, s);
                    return true;
                case 0x16:
                    s.mode = in.value();
                    return true;
                case 0x05:
                    s.power = in.value();
                    return true;
                case 0x17:
                    s.stop();
                    return true;
                case 0x01:
                case 0x03:
                    return true;
                default:
                    return false;
            }
        }

        @Override
        protected byte[] query(int func, DeviceState s) {
            if (func == 0x2B) {
                int tenths = s.temperature * 10;
                return new byte[]{(byte) (tenths >> 8), (byte) tenths};
            }
            return super.query(func, s);
        }

        @Override
        public void answer(DeviceFrame in, DeviceState s, java.util.List<DeviceFrame> out) {
            if (in.dir == DeviceFrame.TO_DEVICE && in.cmd == DeviceFrame.QUERY && in.func == 0x18) {
                out.add(new DeviceFrame(dev(), DeviceFrame.SET, DeviceFrame.TO_APP, 0x34, new byte[]{1}));
            }
            super.answer(in, s, out);
            if (in.dir == DeviceFrame.TO_DEVICE && in.cmd == DeviceFrame.SET && (in.func == 0x03 || in.func == 0x02) && s.running) {
                out.add(new DeviceFrame(dev(), DeviceFrame.REPORT, DeviceFrame.TO_APP, 0x16, new byte[]{1}));
            }
        }

        /** The device's temperature report 32 01 2B, in tenths of a degree as query 2B answers. */
        public static DeviceFrame temperature(DeviceState s) {
            return new DeviceFrame(0x20, DeviceFrame.REPORT, DeviceFrame.TO_APP, 0x2B, new Packet().query(0x2B, s));
        }

        /** The device's report of the session seconds it has left, 32 01 80 hh mm ss. */
        public static DeviceFrame timeLeft(int seconds) {
            return new DeviceFrame(0x20, DeviceFrame.REPORT, DeviceFrame.TO_APP, 0x80,
                    (byte) (seconds / 3600), (byte) (seconds / 60 % 60), (byte) (seconds % 60));
        }
    }

    /**
     * K8 (CBXDY), DEV 0F: run 02, power 06, mode 07; reset 13 (0A|0B 01) clears that handle's shot
     * count; query 16 = both counts (A then B, two bytes each). Each second running adds a shot to
     * the handle of the current mode (mode 00 = A, 01 = B), reported as 32 02 12 0A|0B NNNN by
     * {@link #shotReport}.
     */
    public static class Cbxdy extends DeviceRule {
        public int countA, countB;

        @Override
        public int dev() {
            return 0x0F;
        }

        @Override
        protected boolean set(DeviceFrame in, DeviceState s) {
            switch (in.func) {
                case 0x02:
                    run(in, s);
                    return true;
                case 0x06:
                    s.power = in.value();
                    return true;
                case 0x07:
                    s.mode = in.value();
                    return true;
                case 0x13:
                    if (in.value() == 0x0A) {
                        countA = 0;
                    } else if (in.value() == 0x0B) {
                        countB = 0;
                    }
                    return true;
                default:
                    return false;
            }
        }

        @Override
        protected byte[] query(int func, DeviceState s) {
            if (func == 0x16) {
                return new byte[]{(byte) (countA >> 8), (byte) countA, (byte) (countB >> 8), (byte) countB};
            }
            return super.query(func, s);
        }

        /** Adds {@code shots} to the current mode's handle and returns its report frame. */
        public DeviceFrame shotReport(DeviceState s, int shots) {
            boolean a = s.mode == 0;
            int count = a ? (countA += shots) : (countB += shots);
            return new DeviceFrame(dev(), DeviceFrame.REPORT, DeviceFrame.TO_DEVICE, 0x12,
                    (byte) (a ? 0x0A : 0x0B), (byte) (count >> 8), (byte) count);
        }
    }

    /**
     * K4 (JBS), DEV 06: init 01, run 02 (reported 32 02 02 as the app expects), handle 22,
     * frequency 24, power 25, shot budget 26 (three bytes), level 2B. A set frame is acknowledged as
     * a report, since the K4 screen reads 32 02 frames; init 01 also reports the device ready. The
     * version query 18 is answered with two bytes: main board, then FPGA (each in tenths).
     */
    public static class Jbs extends DeviceRule {
        public int budget;
        /** FPGA version, in tenths like {@link DeviceState#version}: 21 = "2.1". */
        public int fpgaVersion = 21;

        @Override
        public int dev() {
            return 0x06;
        }

        @Override
        protected boolean set(DeviceFrame in, DeviceState s) {
            switch (in.func) {
                case 0x01:
                case 0x22:
                    return true;
                case 0x02:
                    run(in, s);
                    return true;
                case 0x24:
                    s.mode = in.value();
                    return true;
                case 0x25:
                    s.power = in.value();
                    return true;
                case 0x26:
                    budget = ((in.data[0] & 0xFF) << 16) | ((in.data[1] & 0xFF) << 8) | (in.data[2] & 0xFF);
                    return true;
                case 0x2B:
                    s.level = in.value();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        protected byte[] query(int func, DeviceState s) {
            return func == 0x18 ? new byte[]{(byte) s.version, (byte) fpgaVersion} : super.query(func, s);
        }

        /** The handpiece fires {@code shots} from the budget; the report 32 02 26 holds the shots left. */
        public DeviceFrame shots(int shots) {
            budget = Math.max(0, budget - shots);
            return new DeviceFrame(dev(), DeviceFrame.REPORT, DeviceFrame.TO_DEVICE, 0x26,
                    (byte) (budget >> 16), (byte) (budget >> 8), (byte) budget);
        }

        @Override
        public void answer(DeviceFrame in, DeviceState s, java.util.List<DeviceFrame> out) {
            if (in.dir == DeviceFrame.TO_DEVICE && in.cmd == DeviceFrame.SET && set(in, s)) {
                byte[] data = in.func == 0x01 ? new byte[]{1} : in.data;
                out.add(new DeviceFrame(dev(), DeviceFrame.REPORT, DeviceFrame.TO_DEVICE, in.func, data));
            } else if (in.cmd == DeviceFrame.QUERY) {
                super.answer(in, s, out);
            }
        }
    }

    /** DHA02-1 (XSD), DEV 1E: run 02 only. */
    public static class Xsd extends DeviceRule {
        @Override
        public int dev() {
            return 0x1E;
        }

        @Override
        protected boolean set(DeviceFrame in, DeviceState s) {
            if (in.func == 0x02) {
                run(in, s);
                return true;
            }
            return false;
        }
    }

    /**
     * T1 (DBJ) and Z1 levels 1-4 and 6 speak DEV 04 with the same FUNCs as L1: use {@link Smy}.
     * Z1's level 5 speaks DEV 11 (run 02, energy 05, query 09 = temperature) as {@link Dhl} does:
     * a Z1 stand-in is {@code new BleDevice("Z1", mac, new Smy(), new Dhl())}. K23 and D1's water
     * board speak DEV 0C as {@link Cww}, D1's heating board DEV 11 as {@link Dhl}.
     */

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
