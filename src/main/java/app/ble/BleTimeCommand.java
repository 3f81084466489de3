/*
 * Builds the byte frames the app sends, all through frame. frame puts LEN, 00, the device byte,
 * CMD and direction 02 before FUNC and DATA, then hands the hex text to CommandBuilder. Each
 * numeric argument passes through hex2 and becomes one byte.
 */
package app.ble;

import app.util.CommandBuilder;
import app.util.DateFormatter;
import app.util.HexUtil;

/**
 * Frames whose DATA the screens compute, and the time text they show. Every frame goes out as
 * {@code 55 AA LEN 00 DEV CMD 02 FUNC DATA CRC}.
 */
public class BleTimeCommand {

    /** DEV byte of the devices that speak through DataPacket. */
    static final String DEVICE = "20";

    /** Remaining seconds as the screens' time text. */
    public static String formatTime(long seconds) {
        return DateFormatter.formatHms(seconds);
    }

    /** Sets the output power (or temperature) to value; FUNC 05. */
    public static byte[] buildPowerCommand(int value) {
        return frame("31", "05", hex2(value));
    }

    /** Echoes the level the device reported under address "1D". */
    public static byte[] buildLevelCommand(int level) {
        return frame("31", "1D", hex2(level));
    }

    /** Echoes the error code the device reported under address "19". */
    public static byte[] buildErrorCommand(int code) {
        return frame("31", "19", hex2(code));
    }

    /** Pushes a time of day (hh mm ss) to the device; FUNC 80. */
    public static byte[] build(int hour, int minute, int second) {
        return frame("32", "80", hex2(hour) + hex2(minute) + hex2(second));
    }

    /** A sent frame as hex text, for the log. */
    public static String toHexString(byte[] data) {
        return HexUtil.bytesToHex(data);
    }

    /** Builds an app-to-device frame: CMD and FUNC as two hex digits, DATA as hex text. */
    public static byte[] frame(String cmd, String func, String data) {
        // LEN counts 00, DEV, CMD, 02 and FUNC plus the DATA bytes. For example, build(13, 5, 9)
        // sends DATA 0D0509, so LEN is 5 + 3 = 8, written 08. DataPacket.parse checks the same
        // count on frames from the device.
        String len = hex2(5 + data.length() / 2);
        return CommandBuilder.buildCommandBytes(len + "00" + DEVICE + cmd + "02" + func + data);
    }

    private static String hex2(int value) {
        // Keeps only the low byte, so 300 becomes 2C and -1 becomes FF.
        return String.format("%02X", value & 0xFF);
    }
}
