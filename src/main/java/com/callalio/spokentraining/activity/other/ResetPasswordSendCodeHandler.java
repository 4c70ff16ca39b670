package com.callalio.spokentraining.activity.other;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;

import org.json.JSONException;

/**
 * 获取验证码回调
 */
final class ResetPasswordSendCodeHandler extends AsyncHttpResponseHandler {
	private final ResetPasswordActivity activity;

	ResetPasswordSendCodeHandler(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.showProgress("");
	}

	@Override
	public void onSuccess(String content) {
		activity.dismissProgress();
		try {
			ResponseParser.getResponseData(content);
			BaseActivity.showToast("验证码已发送");
		} catch (JSONException e) {
			activity.resetCountDown();
			e.printStackTrace();
			BaseActivity.showToast(e.getMessage());
		} catch (ResponseException e) {
			activity.resetCountDown();
			e.printStackTrace();
			BaseActivity.showToast(e.getErrorMessage() + "");
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.dismissProgress();
		BaseActivity.showToast("");
		activity.resetCountDown();
	}
}
