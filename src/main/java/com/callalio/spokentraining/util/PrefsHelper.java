/*
 * Static wrapper over one private SharedPreferences file. The prefs handle is a static field, so
 * init or getInstance must run once before any get or put, or those calls throw
 * NullPointerException.
 */
package com.callalio.spokentraining.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存储工具
 */
public final class PrefsHelper {
	private static final String PREFS_NAME = "spoken_training";
	private static PrefsHelper instance;
	private static SharedPreferences prefs;

	private PrefsHelper() {
	}

	public static synchronized PrefsHelper getInstance(Context context) {
		init(context);
		if (instance == null) {
			instance = new PrefsHelper();
		}
		return instance;
	}

	public static void init(Context context) {
		// The application context is used so the stored handle never keeps an Activity alive.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		// commit writes synchronously and blocks the calling thread until the write finishes.
		prefs.edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public static void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public static String getString(String key) {
		return prefs.getString(key, null);
	}

	public static void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
