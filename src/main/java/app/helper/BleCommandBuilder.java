package app.helper;

import app.ble.BleTimeCommand;

/**
 * The K6 channel frames on the DEV 20 frame of {@link BleTimeCommand}: each carries the channel
 * address as its first DATA byte. Channels 1 to 5 are the rows A1 to A5 (addresses A1 to A5),
 * channels 6 to 10 the rows B1 to B5 (addresses B1 to B5).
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
        return channel <= 5 ? 0xA0 + channel : 0xB0 + channel - 5;
    }

    public static byte[] waveFormCommand(int address, int waveForm) {
        return BleTimeCommand.frame("31", WAVE_FORM, hex2(address) + hex2(waveForm));
    }

    public static byte[] strengthCommand(int address, int strength, int stall) {
        return BleTimeCommand.frame("31", STRENGTH, hex2(address) + hex2(strength) + hex2(stall));
    }

    public static byte[] switchCommand(int address, int on) {
        return BleTimeCommand.frame("31", SWITCH, hex2(address) + hex2(on));
    }

    /** A frame as hex text, for the log. */
    public static String toHexString(byte[] data) {
        return BleTimeCommand.toHexString(data);
    }

    private static String hex2(int value) {
        return String.format("%02X", value & 0xFF);
    }
}
