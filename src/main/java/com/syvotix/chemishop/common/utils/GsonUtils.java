/*
 * Builds a new Gson on each call and turns its parse errors into null after printing the stack
 * trace.
 */
package com.syvotix.chemishop.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON与对象转换
 */
public class GsonUtils {

	/** JSON文本转为对象，文本不合格式时为null */
	public static <T> T jsonStringToObject(String json, Class<T> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
