/*
 * Shared reply handling for verification-code requests, where each subclass supplies
 * resetCountDown for its own activity's timer. Progress shows on start and closes on every
 * outcome. Only a reply accepted by ResponseParser.getResponseData leaves the countdown running.
 * Parse errors, server errors and network failures each call resetCountDown so the user can
 * request again.
 */
package com.callalio.spokentraining.activity.other;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;

import org.json.JSONException;

/**
 * 获取验证码回调
 */
abstract class SendCodeHandler extends AsyncHttpResponseHandler {
	private final TitleActivity activity;

	SendCodeHandler(TitleActivity activity) {
		this.activity = activity;
	}

	/** 停止验证码倒计时 */
	abstract void resetCountDown();

	@Override
	public void onStart() {
		activity.showProgress("");
	}

	@Override
	public void onSuccess(String content) {
		activity.dismissProgress();
		try {
			// The returned data is discarded; this call serves only as a check of the reply.
			ResponseParser.getResponseData(content);
			BaseActivity.showToast("验证码已发送");
		} catch (JSONException e) {
			resetCountDown();
			e.printStackTrace();
			BaseActivity.showToast(e.getMessage());
		} catch (ResponseException e) {
			resetCountDown();
			e.printStackTrace();
			BaseActivity.showToast(e.getErrorMessage() + "");
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.dismissProgress();
		BaseActivity.showToast("");
		resetCountDown();
	}
}
