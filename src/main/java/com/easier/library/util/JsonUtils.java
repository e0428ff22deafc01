/*
 * Wraps one shared Gson instance that maps JSON onto beans by field name, and reads single keys of
 * a JSON object through JsonParser.
 */
package com.easier.library.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON解析工具，bean的字段名与JSON的键相同
 */
public class JsonUtils {

	/**
	 * Gson instances are thread-safe, so this one serves bodies parsed on the network threads.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * @return 解析出的对象，json为null或不能解析时返回null
	 */
	public static <T> T resultData(String json, Class<T> clazz) {
		try {
			return GSON.fromJson(json, clazz);
		} catch (RuntimeException e) {
			// Malformed JSON or a type mismatch surfaces as a RuntimeException from Gson and
			// becomes null here.
			return null;
		}
	}

	/**
	 * @return 解析出的列表，json为null或空时返回空列表
	 * @throws com.google.gson.JsonParseException json不是clazz的数组时
	 */
	public static <T> List<T> getList(String json, Class<T> clazz) {
		List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
		return list != null ? list : new ArrayList<T>();
	}

	/**
	 * 读取JSON对象中一个键的值
	 * @return 字符串值的内容，其他值的JSON文本；json为null、没有该键或值为null时返回null
	 * @throws RuntimeException json不是JSON对象时
	 */
	public static String readjsonString(String key, String json) {
		if (json == null) {
			return null;
		}
		JsonElement element = JsonParser.parseString(json).getAsJsonObject().get(key);
		if (element == null || element.isJsonNull()) {
			return null;
		}
		// Strings come back unquoted, anything else as JSON: for key k, {"k":"a"} gives a, {"k":5}
		// gives 5 and {"k":{"x":1}} gives {"x":1}.
		if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
			return element.getAsString();
		}
		return element.toString();
	}
}
