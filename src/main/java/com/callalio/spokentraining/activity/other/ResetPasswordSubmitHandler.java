/*
 * Handles the reset-password reply. Progress opens on start and closes on both success and
 * failure. ResponseParser.checkResponseOk decides success, and only then does a success toast
 * appear and the activity finish. Parse or server errors show their message and keep the screen
 * open for another attempt. A network failure only shows a toast.
 */
package com.callalio.spokentraining.activity.other;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;

import org.json.JSONException;

/**
 * 重置密码回调
 */
final class ResetPasswordSubmitHandler extends AsyncHttpResponseHandler {
	private final ResetPasswordActivity activity;

	ResetPasswordSubmitHandler(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.showProgress4Login("");
	}

	@Override
	public void onSuccess(String content) {
		activity.dismissProgress();
		try {
			ResponseParser.checkResponseOk(content);
			BaseActivity.showToast("密码重置成功");
			activity.finish();
		} catch (JSONException e) {
			e.printStackTrace();
			BaseActivity.showToast(e.getMessage());
		} catch (ResponseException e) {
			e.printStackTrace();
			BaseActivity.showToast(e.getErrorMessage());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.dismissProgress();
		BaseActivity.showToast("");
	}
}
