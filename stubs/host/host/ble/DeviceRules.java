package host.ble;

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
    }

    /**
     * K13, DKM1, K16-U, K16, K21, M2 and P2 (the DataPacket screens), DEV 20: run 02, stage 16,
     * power/temperature 05; the version query 18 is answered with "34" then the version; query 2B
     * = temperature in tenths of a degree. The app's ACK (34) and echoes (1D, 19) get no answer.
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
        }
    }
}
