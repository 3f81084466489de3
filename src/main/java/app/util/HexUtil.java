package app.util;

/**
 * 数据转换类
 *
 */
public class HexUtil {


	/**
	 * 将byte数组转为十六进制字符串（去掉前缀0x）
	 *
	 * @param bytes
	 *            byte数组
	 * @return 十六进制字符串
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Every byte, the last included, is followed by a space: {0x0A, (byte) 0xFF} gives "0A
			// FF ", and an empty array gives "".
			sb.append(byteToHex(b)).append(" ");
		}
		return sb.toString();
	}

	/**
	 * 将十六进制字符串转为byte数组
	 *
	 * @param srcStr
	 *            十六进制字符串
	 * @return byte数组
	 */
	public static byte[] hexToBytes(String srcStr) {
		byte[] bytes;
		// Odd-length input gets a leading "0", so "ABC" becomes "0ABC" and yields {0x0A, 0xBC};
		// the array size is rounded up to match.
		int flab = oddBit(srcStr.length());
		if (flab == 1) {
			bytes = new byte[(srcStr.length() + 1) / 2];
			srcStr = "0" + srcStr;
		} else
			bytes = new byte[srcStr.length() / 2];
		int i = 0;
		int begin = 0;
		while (begin < srcStr.length()) {
			// Any non-hex character in a pair makes parseInt throw NumberFormatException, and
			// nothing here catches it.
			String one = srcStr.substring(begin, begin + 2);
			byte bb = hexToByte(one);
			bytes[i] = bb;
			begin = begin + 2;
			i++;
		}
		return bytes;
	}
	/**
	 * 将Byte转为两位大写十六进制字符串（去掉前缀0x）
	 *
	 * @param b
	 *            Byte值
	 * @return 十六进制字符串
	 */
	public static String byteToHex(Byte b) {
		// %x formats a negative Byte as unsigned, so -1 gives "FF", not "-1".
		return String.format("%02x", b).toUpperCase();
	}

	/**
	 * 将16进制字符转为byte类型
	 *
	 * @param hex
	 *            16进制字符串
	 * @return byte类型数据
	 */
	public static byte hexToByte(String hex) {
		// The int is cut to 8 bits, so "FF" parses as 255 and is stored as -1.
		return (byte) (Integer.parseInt(hex, 16));
	}
	/**
	 * 将16进制转为int类型数据
	 *
	 * @param hex
	 *            16进制字符串
	 * @return int类型数据
	 */
	public static int hexToInt(String hex) {
		// Input beyond the int range, such as "FFFFFFFF", throws instead of wrapping.
		return Integer.parseInt(hex, 16);
	}

	/**
	 * 将16进制字符转为long类型
	 *
	 * @param hex
	 *            16进制字符串
	 * @return long类型数据
	 */
	public static long hexToLong(String hex) {
		return Long.parseLong(hex, 16);
	}

	/**
	 * 判断十六进制字符串长度是否为偶数
	 *
	 * @param num
	 *            十六进制字符串长度
	 * @return 0-偶数 1-奇数
	 */
	public static int oddBit(int num) {
		return num & 1;
	}


}
