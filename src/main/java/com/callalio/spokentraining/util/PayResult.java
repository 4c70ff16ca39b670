/*
 * Splits a raw payment result on ';' and takes the resultStatus, result and memo values out of
 * key={value} items; unknown items are ignored, and absent keys stay null.
 */
package com.callalio.spokentraining.util;

import android.text.TextUtils;

/**
 * 支付宝支付结果解析：resultStatus={...};memo={...};result={...}
 */
public class PayResult {
	public String resultStatus;
	public String result;
	public String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] items = rawResult.split(";");
		for (String item : items) {
			// resultStatus is tested before result because it also starts with "result"; reversing
			// the order would file it under result.
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = getValue(item, "result");
			} else if (item.startsWith("memo")) {
				memo = getValue(item, "memo");
			}
		}
	}

	// 取出 key={value} 中的 value
	private String getValue(String content, String key) {
		String prefix = key + "={";
		if (!content.startsWith(prefix)) {
			return null;
		}
		// Cuts at the last '}', so memo={ok} gives "ok" and braces inside the value survive; an
		// item with no '}' makes substring throw.
		return content.substring(prefix.length(), content.lastIndexOf("}"));
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
