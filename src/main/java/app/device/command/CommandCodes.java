/*
 * Holds fixed device command frames and builds one frame from a progress value. buildCommand turns
 * the progress into one value byte and gets a check code from CommandBuilder over the frame's
 * middle bytes. It then renders that code as hex and turns it back into two bytes with
 * hexStringToBytes and charToByte before appending them.
 */
package app.device.command;

import app.util.CommandBuilder;

/**
 * 固定的设备指令帧
 */
public class CommandCodes {

    /**
     * Every fixed frame starts with the two bytes buildCommand writes first. The byte at index 2,
     * which buildCommand calls length, is 0x06 in the eleven-byte frames and 0x05 in the ten-byte
     * ones (commandFrame10 to commandFrame13).
     */
    public static final byte[] commandFrame1 = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x06, (byte) 0x00, (byte) 0x0C, (byte) 0x31, (byte) 0x02, (byte) 0x02, (byte) 0x01, (byte) 0x9D, (byte) 0x02};

    public static final byte[] commandFrame2 = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x06, (byte) 0x00, (byte) 0x0C, (byte) 0x31, (byte) 0x02, (byte) 0x02, (byte) 0x00, (byte) 0x5D, (byte) 0xC3};

    public static final byte[] commandFrame3 = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x06, (byte) 0x00, (byte) 0x11, (byte) 0x31, (byte) 0x02, (byte) 0x02, (byte) 0x00, (byte) 0x5F, (byte) 0x2F};

    public static final byte[] commandFrame4 = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x06, (byte) 0x00, (byte) 0x0C, (byte) 0x31, (byte) 0x02, (byte) 0x03, (byte) 0x01, (byte) 0x0D, (byte) 0x03};

    public static final byte[] commandFrame5 = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x06, (byte) 0x00, (byte) 0x0C, (byte) 0x31, (byte) 0x02, (byte) 0x03, (byte) 0x02, (byte) 0x0C, (byte) 0x43};

    public static final byte[] commandFrame6 = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x06, (byte) 0x00, (byte) 0x0C, (byte) 0x31, (byte) 0x02, (byte) 0x0D, (byte) 0x01, (byte) 0x6D, (byte) 0x07};

    public static final byte[] commandFrame7 = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x06, (byte) 0x00, (byte) 0x0C, (byte) 0x31, (byte) 0x02, (byte) 0x0D, (byte) 0x02, (byte) 0x6C, (byte) 0x47};

    public static final byte[] commandFrame8 = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x06, (byte) 0x00, (byte) 0x0C, (byte) 0x31, (byte) 0x02, (byte) 0x0D, (byte) 0x03, (byte) 0xAC, (byte) 0x86};

    public static final byte[] commandFrame9 = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x06, (byte) 0x00, (byte) 0x0C, (byte) 0x31, (byte) 0x02, (byte) 0x0D, (byte) 0x04, (byte) 0x6E, (byte) 0xC7};

    public static final byte[] commandFrame10 = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x05, (byte) 0x00, (byte) 0x0C, (byte) 0x33, (byte) 0x02, (byte) 0x18, (byte) 0x7B, (byte) 0xF2,};

    public static final byte[] commandFrame11 = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x05, (byte) 0x00, (byte) 0x0C, (byte) 0x33, (byte) 0x02, (byte) 0x04, (byte) 0xB2, (byte) 0xF3,};

    public static final byte[] commandFrame12 = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x05, (byte) 0x00, (byte) 0x11, (byte) 0x33, (byte) 0x02, (byte) 0x09, (byte) 0x1B, (byte) 0x34,};

    public static final byte[] commandFrame13 = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x05, (byte) 0x00, (byte) 0x0C, (byte) 0x33, (byte) 0x02, (byte) 0x80, (byte) 0xD1, (byte) 0xF3,};

    public static final byte[] commandFrame14 = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x06, (byte) 0x00, (byte) 0x11, (byte) 0x31, (byte) 0x02, (byte) 0x02, (byte) 0x01, (byte) 0x9F, (byte) 0xEE,};

    /**
     * Holds the same eleven bytes as commandFrame3.
     */
    public static final byte[] commandFrame15 = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x06, (byte) 0x00, (byte) 0x11, (byte) 0x31, (byte) 0x02, (byte) 0x02, (byte) 0x00, (byte) 0x5F, (byte) 0x2F,};

    /**
     * 根据给定的值生成带校验码的指令帧
     */
    public static byte[] buildCommand(int progress) {
        // Integer division truncates toward zero: progress 30 gives 20 / 5 + 2 = 6, and progress
        // 12 gives 2 / 5 + 2 = 2. Byte.parseByte throws NumberFormatException for a result outside
        // -128 to 127; progress 640 gives 128.
        byte volume = (byte) Byte.parseByte(((progress - 10) / 5 + 2) + "", 10);

        //生成校验码
        int src_crc = CommandBuilder.calculateCrc(new byte[]{
                (byte) 0X06,
                (byte) 0X00,
                (byte) 0X0C,
                (byte) 0X31,
                (byte) 0x02,
                (byte) 0x06,
                volume
        });

        byte length = 0x06;
        byte play_cmd = 0x0c;
        byte length_low = 0x06;
        // %04x gives lowercase hex padded to at least four digits, so 0x1A2B becomes "1a2b"; after
        // hexStringToBytes, crc_bytes[0] is the high byte 0x1A and crc_bytes[1] the low byte 0x2B.
        String crc_str = String.format("%04x", src_crc);
        byte play_head = 0x31;
        byte length_high = 0x02;
        byte[] crc_bytes = hexStringToBytes(crc_str);
        // Indexes 2 to 8 hold, in order, the same seven bytes passed to calculateCrc, so changing
        // any of them means changing the check-code input to match.
        byte[] messages = new byte[]{(byte) 0x55, (byte) 0xAA, length, 0x00, play_cmd, play_head, length_high, length_low, volume, crc_bytes[0], crc_bytes[1]};
        return messages;
    }


    public static byte[] hexStringToBytes(String hexString) {
        // Null or empty input gives null rather than an empty array.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // charToByte only finds 0-9 and A-F, so without upper-casing a lowercase digit would map
        // to -1.
        hexString = hexString.toUpperCase();
        // An odd trailing character is dropped, so "abc" yields one byte.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first character of each pair is the high nibble: "1A" gives 1 << 4 | 10 = 0x1A.
            bytes[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return bytes;
    }

    private static byte charToByte(char c) {
        // A hex digit's index in this string equals its value; any other character gives -1
        // without an exception.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
