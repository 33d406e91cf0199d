/*
 * Converts between JSON text and objects through one shared Gson instance with default settings.
 */
package com.norrelor.cuiyuan.framework.utils;

import com.google.gson.Gson;

/**
 * json 与对象互转
 */
public class JsonParser {

	private static final Gson gson = new Gson();

	public static <T> T parse(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
