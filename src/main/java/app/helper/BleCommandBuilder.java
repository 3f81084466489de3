/*
 * Turns channel settings into frame byte arrays: each method hex-encodes its arguments into a DATA
 * string and hands it with CMD 31 and its FUNC to BleTimeCommand.frame. The K6 channel frames take
 * an address from channelAddress, the K66 output frames a type from typeOf.
 */
package app.helper;

import app.ble.BleTimeCommand;

/**
 * The K6 channel frames on the DEV 20 frame of {@link BleTimeCommand}: each carries the channel
 * address as its first DATA byte. Channels 1 to 5 are the rows A1 to A5 (addresses A1 to A5),
 * channels 6 to 10 the rows B1 to B5 (addresses B1 to B5).
 * <p>
 * K66's output frames (CMD 31 set) begin DATA with the output type from {@link #typeOf(int)};
 * FUNC 02 run state (01 on, 00 off), 03 mode (1-3), 05 strength (1-100 %) then stall (1-15).
 */
public class BleCommandBuilder {

    /** FUNC of the waveform frame: address, waveform (1-based). */
    public static final String WAVE_FORM = "21";
    /** FUNC of the strength frame: address, strength (percent), stall. */
    public static final String STRENGTH = "22";
    /** FUNC of the switch frame: address, 01 on / 00 off. */
    public static final String SWITCH = "23";

    /** Address of the 1-based channel: A1..A5 for 1..5, B1..B5 for 6..10. */
    public static int channelAddress(int channel) {
        // Channel 3 gives 0xA3, channel 7 gives 0xB2.
        return channel <= 5 ? 0xA0 + channel : 0xB0 + channel - 5;
    }

    public static byte[] waveFormCommand(int address, int waveForm) {
        // Address 0xA1 with waveform 2 gives DATA "A102"; the waveform here is 1-based, while
        // WaveFormDialog reports a 0-based index.
        return BleTimeCommand.frame("31", WAVE_FORM, hex2(address) + hex2(waveForm));
    }

    public static byte[] strengthCommand(int address, int strength, int stall) {
        return BleTimeCommand.frame("31", STRENGTH, hex2(address) + hex2(strength) + hex2(stall));
    }

    public static byte[] switchCommand(int address, int on) {
        return BleTimeCommand.frame("31", SWITCH, hex2(address) + hex2(on));
    }

    public static byte typeOf(int output) {
        // Only the low 8 bits of the output survive the cast.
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

    /** A frame as hex text, for the log. */
    public static String toHexString(byte[] data) {
        return BleTimeCommand.toHexString(data);
    }

    private static String hex2(int value) {
        // Masks to one byte, so 256 becomes "00" and −1 becomes "FF"; each value always takes
        // exactly two hex digits.
        return String.format("%02X", value & 0xFF);
    }
}
