/*
 * Runs a recharge in two asynchronous steps: ApiClient asks the server for an order number and
 * ResponseParser extracts it, then startPay builds the order string, signs it with RsaSigner,
 * URL-encodes the signature and passes the result to the Alipay PayTask on a new thread. The raw
 * pay result reaches the handler as what=SDK_PAY_FLAG. Failures before PayTask are only logged,
 * and the handler gets nothing.
 */
package com.callalio.spokentraining.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.OrderEntity;
import com.callalio.spokentraining.config.ApiUrls;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.network.ResponseParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

import java.net.URLEncoder;

/**
 * 支付宝充值：向服务器取订单号，签名后调起支付，结果以 what=1 发给 handler
 */
public class OrderPayer {
	private static final String TAG = "OrderPayer";
	// 支付完成后支付宝所给的结果
	public static final int SDK_PAY_FLAG = 1;

	// 商户PID、收款账号、商户私钥
	public static final String PARTNER = "";
	public static final String SELLER = "";
	public static final String RSA_PRIVATE = "";
	private static final String NOTIFY_URL = ApiUrls.orderNotifyUrl;

	private static OrderPayer instance;

	private Handler handler;
	private Context context;

	private OrderPayer() {
	}

	/**
	 * Each call overwrites the shared handler and context, so the next pay uses the most recent
	 * caller's pair.
	 */
	public static OrderPayer getInstance(Handler handler, Context context) {
		if (instance == null) {
			instance = new OrderPayer();
		}
		instance.handler = handler;
		instance.context = context;
		return instance;
	}

	/**
	 * 充值：先取订单号，再调起支付
	 */
	public void pay(final OrderEntity order) {
		// Copying into finals ties this payment to the current handler and context even if
		// getInstance is called again before the server answers.
		final Handler resultHandler = handler;
		final Context payContext = context;
		try {
			ApiClient.generateOrderNumber(new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					try {
						String orderNumber = ResponseParser.getOrderNumber(content);
						// A null order number ends the flow silently, with no message to the
						// handler.
						if (orderNumber != null) {
							startPay(payContext, resultHandler, order, orderNumber);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ResponseException e) {
						e.printStackTrace();
						LogUtil.debug(TAG, e.getErrorMessage());
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					LogUtil.debug(TAG, "获取订单号失败");
				}
			});
		} catch (RequestException e) {
			e.printStackTrace();
			LogUtil.debug(TAG, e.getErrorMessage());
		}
	}

	// 签名后在子线程中调用支付接口
	private void startPay(final Context payContext, final Handler resultHandler,
			OrderEntity order, String orderNumber) {
		// For a goldNumber of "100" the subject becomes "100苹果币" and the body "充值100苹果币".
		String orderInfo = getOrderInfo(orderNumber, order.getGoldNumber() + "苹果币",
				"充值" + order.getGoldNumber() + "苹果币", order.getPrice());
		String sign = RsaSigner.signWithRsa(orderInfo, RSA_PRIVATE);
		try {
			if (sign != null) {
				// Any reserved characters in the signature are percent-encoded before it is
				// appended to payInfo.
				sign = URLEncoder.encode(sign, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		// pay is a blocking call, so it runs off the calling thread; payContext must be an
		// Activity, or the cast throws ClassCastException.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask((Activity) payContext);
				String result = payTask.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				resultHandler.sendMessage(msg);
			}
		}).start();
	}

	// 创建订单信息
	private String getOrderInfo(String orderNumber, String subject, String body, String price) {
		// Each field is written as key="value" and joined with &; the signature is computed over
		// exactly this string, so changing field order or quoting changes what gets signed.
		String orderInfo = "partner=\"" + PARTNER + "\"";
		orderInfo += "&seller_id=\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=\"" + orderNumber + "\"";
		orderInfo += "&subject=\"" + subject + "\"";
		orderInfo += "&body=\"" + body + "\"";
		orderInfo += "&total_fee=\"" + price + "\"";
		orderInfo += "&notify_url=\"" + NOTIFY_URL + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}
}
