/*
 * Returns true only for non-empty strings that start with JXM; a string shorter than three
 * characters throws in substring, and the caught exception leaves the result false.
 */
package app.util;

import android.text.TextUtils;

/**
 * Jxm码校验
 */
public class JxmChecker {
	/**
	 * 是否是jxm码
	 * 
	 * @return 是jxm码返回true
	 */
	public static boolean isJxmCode(String s) {
		boolean Flag = false;
		try {
			if (!TextUtils.isEmpty(s)) {
				String s1 = s.substring(0, 3);// jxm码的前三位
				if ("JXM".equals(s1)) {
					Flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Flag;
	}
}
