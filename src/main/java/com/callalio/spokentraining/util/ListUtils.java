/*
 * Null-safe emptiness checks for strings, collections, plain objects and EditText, plus a
 * mobile-number pattern check.
 */
package com.callalio.spokentraining.util;

import android.widget.EditText;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * 判空与格式校验工具
 */
public final class ListUtils {
	/**
	 * Matches exactly 11 digits that start with 1 and whose second digit is 3 to 9; the anchors
	 * reject any extra characters.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}

	public static boolean isNotEmpty(Collection<?> list) {
		return list != null && !list.isEmpty();
	}

	/**
	 * Chosen only when the argument's static type is neither String nor Collection, and then
	 * checks for null alone.
	 */
	public static boolean isNotEmpty(Object object) {
		return object != null;
	}

	public static boolean hasText(EditText edit) {
		return edit != null && edit.getText() != null && edit.getText().length() > 0;
	}

	/**
	 * 是否为11位手机号码
	 */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
