package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK (no registry serves it): there is no wallet here, so every payment
 * answers "cancelled" (resultStatus 6001) unless a test's own call setPaid(true) marks it paid.
 */
public class PayTask {
	private static boolean paid;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** For tests: whether following payments succeed. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public String pay(String payInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
