/*
 * Formats bytes as upper-case hex pairs, each followed by a space.
 */
package com.dj.djmclient.update;

public class SerialDataUtils {
    /** 字节数组转十六进制字符串，如 {0x01, 0xAB} → "01 AB " */
    public static String ByteArrToHex(byte[] inBytArr) {
        StringBuilder sb = new StringBuilder();
        for (byte b : inBytArr) {
            // Masking gives 0..255, so a byte of -1 prints as FF rather than the sign-extended
            // FFFFFFFF.
            sb.append(String.format("%02X ", b & 0xFF));
        }
        return sb.toString();
    }
}
