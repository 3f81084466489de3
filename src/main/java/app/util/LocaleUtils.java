/*
 * Maps the activity's current locale to a code: 0 for Chinese with country CN, 1 for Chinese with
 * any other country, and 2 for every other language.
 */
package app.util;

import android.app.Activity;

/**
 * 获取语言的工具类
 */
public class LocaleUtils {

	@SuppressWarnings("deprecation")
	public static int getLanguageType(Activity activity) {
		// 获取语言
		String language = activity.getResources().getConfiguration().locale
				.getLanguage();
		Logger.logDebug("语言设置", "我的语言" + language);
		if (language.equalsIgnoreCase("zh")) {
			if (activity.getResources().getConfiguration().locale.getCountry()
					.equalsIgnoreCase("CN")) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return 2;
		}
	}
}
