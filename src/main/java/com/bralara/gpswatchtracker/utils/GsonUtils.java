package com.bralara.gpswatchtracker.utils;

import com.google.gson.Gson;

/**
 * Gson 解析工具类
 */
public class GsonUtils {

	/**
	 * 把 json 字符串解析成一个 cls 类型的对象，格式不对时抛出 JsonSyntaxException
	 */
	public static <T> T getSingleBean(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}
}
