/*
 * Drives the login request UI for LoginActivity. A login progress dialog opens on start and closes
 * on both success and failure. On success the reply goes to ResponseParser.registerUser;
 * TabHostActivity is then opened and the login screen is finished. Parse errors show the exception
 * message and server errors show their error message, and in both cases the user stays on the
 * login screen. Failures log the error and show a toast.
 */
package com.callalio.spokentraining.activity.other;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;

import org.json.JSONException;

/**
 * 登录请求回调
 */
final class LoginResponseHandler extends AsyncHttpResponseHandler {
	private final LoginActivity activity;

	LoginResponseHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.showProgress4Login("");
	}

	@Override
	public void onSuccess(String content) {
		// 登陆成功处理
		activity.dismissProgress();
		try {
			ResponseParser.registerUser(content);
			activity.go(TabHostActivity.class);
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
		LogUtil.error(activity.TAG, error.toString());
		activity.dismissProgress();
		BaseActivity.showToast("");
	}
}
