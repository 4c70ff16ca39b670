// Stand-in for the Alipay billing SDK, which no registry serves: it answers unpaid unless a test sets it paid.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK (no registry serves it): there is no wallet here, so every payment
 * answers "cancelled" (resultStatus 6001) unless a test's own call setPaid(true) marks it paid.
 * A paid order is told to the merchant's notify_url (trade_status=TRADE_SUCCESS) as Alipay's server does.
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
			notifyMerchant(payInfo);
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	private static String field(String payInfo, String key) {
		int i = payInfo.indexOf(key + "=\"");
		return i < 0 ? "" : payInfo.substring(i + key.length() + 2, payInfo.indexOf('"', i + key.length() + 2));
	}

	private static void notifyMerchant(String payInfo) {
		try {
			String body = "out_trade_no=" + java.net.URLEncoder.encode(field(payInfo, "out_trade_no"), "UTF-8")
					+ "&total_fee=" + java.net.URLEncoder.encode(field(payInfo, "total_fee"), "UTF-8")
					+ "&trade_status=TRADE_SUCCESS";
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(field(payInfo, "notify_url")).openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(body.getBytes("UTF-8"));
			c.getInputStream().close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}
}
