/*
 * Wraps org.json calls so that parse and lookup failures come back as null, or 0 for ints, instead
 * of exceptions; callers must check the result rather than catch.
 */
package com.callalio.spokentraining.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析工具：解析失败或字段不存在时返回null（int返回0）
 */
public final class JsonUtils {
	private static final String TAG = JsonUtils.class.getSimpleName();

	public static JSONObject parseObject(String json) {
		// Null or empty input returns null without logging; only malformed text is logged.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			LogUtil.error(TAG, "不是json对象: " + e.getMessage());
			return null;
		}
	}

	public static JSONArray parseArray(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new JSONArray(json);
		} catch (JSONException e) {
			LogUtil.error(TAG, "不是json数组: " + e.getMessage());
			return null;
		}
	}

	public static String getString(JSONObject jo, String key) {
		// Catching Exception also covers a null jo, which likewise yields null.
		try {
			return jo.getString(key);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getInt(JSONObject jo, String key) {
		try {
			return jo.getInt(key);
		} catch (Exception e) {
			// A missing key and a stored 0 both yield 0, so callers cannot tell them apart.
			return 0;
		}
	}

	public static JSONArray getJsonArray(JSONObject jo, String key) {
		try {
			return jo.getJSONArray(key);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject getJsonObject(JSONObject jo, String key) {
		try {
			return jo.getJSONObject(key);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject getObjectAt(JSONArray ja, int index) {
		try {
			return ja.getJSONObject(index);
		} catch (Exception e) {
			return null;
		}
	}
}
