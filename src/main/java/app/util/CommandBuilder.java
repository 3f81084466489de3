/*
 * Builds device command frames as hex text: buildCommand prefixes 55AA and appends the CRC of the
 * LEN-to-DATA body, and buildCommandBytes turns that text into bytes; FrameBuffer checks incoming
 * frames with the same byte CRC.
 */
package app.util;

/**
 * 设备指令帧：55 AA LEN 00 DEV CMD DIR FUNC DATA CRC
 * CRC 为 CRC-16/MODBUS，从 LEN 算到最后一个数据字节，高字节在前
 */
public class CommandBuilder {

    /**
     * 计算CRC校验值
     */
    public static int calculateCrc(byte[] data) {
        // Starts at 0xFFFF, shifts right with the reflected polynomial 0xA001 and applies no final
        // XOR; the result is always in 0..0xFFFF.
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        return crc;
    }

    /**
     * 计算十六进制字符串（可带空格）的CRC，返回4位大写十六进制
     */
    public static String calculateCrc(String hex) {
        // Spaces are dropped before parsing; the four digits put the high byte first, as frames
        // expect.
        return String.format("%04X", calculateCrc(HexUtil.hexToBytes(hex.replace(" ", ""))));
    }

    /**
     * 由 LEN 到数据的十六进制字符串生成完整指令："55AA" + 数据 + CRC
     */
    public static String buildCommand(String body) {
        String data = body.replace(" ", "");
        // The CRC is taken over the body only, without the 55AA prefix.
        return "55AA" + data + calculateCrc(data);
    }

    /**
     * 同 buildCommand，返回字节数组
     */
    public static byte[] buildCommandBytes(String body) {
        return HexUtil.hexToBytes(buildCommand(body));
    }
}
