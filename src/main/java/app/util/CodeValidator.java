/*
 * Accepts a hex frame only when its length matches the length byte at indices 4–5, and only when
 * its last four characters equal the CRC of the characters from index 4 up to them.
 */
package app.util;

/**
 * 
 * 校验数据的长度和CRC是否合法
 * 
 */
public class CodeValidator {
	/**
	 * 校验数据的长度和CRC是否合法
	 * 
	 * @return 返回值，合法：true，不合法：false
	 */
	public static boolean isValid(String codeStr) {
		// 第4-6位为长度字节，总长度 = 长度 * 2 + 10
		int validLength = HexUtil.hexToInt(codeStr.substring(4, 6)) * 2 + 10;
		if (codeStr.length() != validLength) {
			return false;
		}
		// For a length byte of 03 the frame must be 16 characters, and the CRC occupies indices 12
		// to 15.
		int crcIndex = validLength - 4;
		if (!codeStr.substring(crcIndex, validLength).equals(
				CommandBuilder.calculateCrc(codeStr.substring(4, crcIndex)))) {
			Logger.logDebug("TAG", "------------ CRC校验出错");
			return false;
		}
		return true;
		
	}
}
