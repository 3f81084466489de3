/*
 * Deserializes a JSON string into an instance of the given class with one shared Gson instance.
 */
package app.util;

import com.google.gson.Gson;

public class JsonParser {
	private static Gson gson = new Gson();

	/**
	 * json字符串转beanObj
	 */
	public static <T> T fromJson(String json, Class<T> beanClass) {
		if (gson == null) {
			return null;
		} else {
			T obj = gson.fromJson(json, beanClass);
			return obj;
		}
	}
}
