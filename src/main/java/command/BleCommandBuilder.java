package command;

import app.ble.BleTimeCommand;

/**
 * K66 output frames, sent like the other DataPacket devices' frames
 * ({@link BleTimeCommand#frame}: CMD 31 set). DATA begins with the output type from
 * {@link #typeOf(int)}; FUNC 02 run state (01 on, 00 off), 03 mode (1-3), 05 strength (1-100 %)
 * then stall (1-15).
 */
public class BleCommandBuilder {

    public static byte typeOf(int output) {
        return (byte) output;
    }

    public static byte[] buildStateCommand(byte type, int state) {
        return BleTimeCommand.frame("31", "02", hex2(type) + hex2(state));
    }

    public static byte[] buildModeCommand(byte type, int mode) {
        return BleTimeCommand.frame("31", "03", hex2(type) + hex2(mode));
    }

    public static byte[] buildLevelCommand(byte type, int strength, int stall) {
        return BleTimeCommand.frame("31", "05", hex2(type) + hex2(strength) + hex2(stall));
    }

    private static String hex2(int value) {
        return String.format("%02X", value & 0xFF);
    }
}
