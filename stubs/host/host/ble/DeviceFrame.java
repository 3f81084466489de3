package host.ble;

/**
 * Stand-in (test host, not app code): the device side of the 55AA frame,
 * {@code 55 AA LEN 00 DEV CMD DIR FUNC DATA.. CRC_H CRC_L}. LEN counts the bytes from the 00 byte
 * through the last DATA byte; the CRC is CRC-16/MODBUS over LEN..DATA, high byte first.
 */
public final class DeviceFrame {
    public static final int SET = 0x31, REPORT = 0x32, QUERY = 0x33;
    public static final int TO_DEVICE = 0x02, TO_APP = 0x01;

    public final int dev, cmd, dir, func;
    public final byte[] data;

    public DeviceFrame(int dev, int cmd, int dir, int func, byte... data) {
        this.dev = dev;
        this.cmd = cmd;
        this.dir = dir;
        this.func = func;
        this.data = data;
    }

    /** First data byte as 0..255, or -1 when the frame has none. */
    public int value() {
        return data.length > 0 ? data[0] & 0xFF : -1;
    }

    public byte[] toBytes() {
        int len = 5 + data.length;
        byte[] out = new byte[len + 5];
        out[0] = 0x55;
        out[1] = (byte) 0xAA;
        out[2] = (byte) len;
        out[3] = 0x00;
        out[4] = (byte) dev;
        out[5] = (byte) cmd;
        out[6] = (byte) dir;
        out[7] = (byte) func;
        System.arraycopy(data, 0, out, 8, data.length);
        int crc = crc16Modbus(out, 2, len + 1);
        out[len + 3] = (byte) (crc >> 8);
        out[len + 4] = (byte) crc;
        return out;
    }

    /**
     * Reads one frame at {@code start} of {@code buf} (which holds {@code end} bytes). Returns the
     * frame length, 0 when more bytes are needed, or -1 when the bytes there are no frame or fail
     * the CRC. The frame itself goes to {@code out[0]}.
     */
    public static int read(byte[] buf, int start, int end, DeviceFrame[] out) {
        if (end - start < 3) {
            return 0;
        }
        if (buf[start] != 0x55 || buf[start + 1] != (byte) 0xAA) {
            return -1;
        }
        int len = buf[start + 2] & 0xFF;
        if (len < 5) {
            return -1;
        }
        if (end - start < len + 5) {
            return 0;
        }
        int crc = crc16Modbus(buf, start + 2, len + 1);
        int got = ((buf[start + len + 3] & 0xFF) << 8) | (buf[start + len + 4] & 0xFF);
        if (crc != got) {
            return -1;
        }
        byte[] data = new byte[len - 5];
        System.arraycopy(buf, start + 8, data, 0, data.length);
        out[0] = new DeviceFrame(buf[start + 4] & 0xFF, buf[start + 5] & 0xFF, buf[start + 6] & 0xFF,
                buf[start + 7] & 0xFF, data);
        return len + 5;
    }

    /** CRC-16/MODBUS: reflected polynomial 0xA001, initial value 0xFFFF, no final xor. */
    public static int crc16Modbus(byte[] b, int off, int count) {
        int crc = 0xFFFF;
        for (int i = off; i < off + count; i++) {
            crc ^= b[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc & 0xFFFF;
    }
}
