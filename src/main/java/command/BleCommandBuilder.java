package command;

import app.util.CommandBuilder;

/**
 * K66 frames in the common layout "55 AA LEN 00 DEV CMD DIR FUNC DATA CRC": DEV {@link #DEVICE},
 * CMD 31 (set), DIR 02 (app to device); the first DATA byte is the output type (channel) from
 * {@link #typeOf(int)}. FUNC 02 run state, 03 mode, 05 strength (1-100) and stall (1-15).
 */
public class BleCommandBuilder {

    /** Board address of the K66 handset. */
    public static final int DEVICE = 0x0A;

    public static byte typeOf(int channel) {
        return (byte) channel;
    }

    public static byte[] buildStateCommand(byte type, int state) {
        return set(0x02, type & 0xFF, state);
    }

    public static byte[] buildModeCommand(byte type, int mode) {
        return set(0x03, type & 0xFF, mode);
    }

    public static byte[] buildLevelCommand(byte type, int strength, int stall) {
        return set(0x05, type & 0xFF, strength, stall);
    }

    private static byte[] set(int func, int... data) {
        StringBuilder body = new StringBuilder(String.format("%02X00%02X3102%02X", data.length + 4, DEVICE, func));
        for (int d : data) {
            body.append(String.format("%02X", d & 0xFF));
        }
        return CommandBuilder.buildCommandBytes(body.toString());
    }
}
