package com.dorraria.nashayiyuan.bean;

import com.google.gson.Gson;

/**
 * Shares one Gson instance for the whole app. Gson keeps no per-call state, so concurrent callers
 * can use it.
 */
public class HttpJsonParser {

	private static final Gson gson = new Gson();

	/**
	 * Returns the shared instance, so any change a caller makes through it affects every other
	 * user.
	 */
	public static Gson getGson() {
		return gson;
	}

	/**
	 * 解析对象
	 *
	 * @param mStr
	 *            json字符串
	 * @param tClass
	 *            类名
	 */
	public static <T> Object getResponse(String mStr, Class<T> tClass)
			throws Exception {
		// The result is typed Object and must be cast to tClass by the caller. Gson returns null
		// for null or empty input and throws on malformed JSON.
		return gson.fromJson(mStr, tClass);
	}

	/**
	 * 对象转为json字符串
	 *
	 * @param obj
	 *            对象
	 */
	public static String getString(Object obj) throws Exception {
		// A null obj serializes to the JSON text "null" rather than failing.
		return gson.toJson(obj);
	}

}
