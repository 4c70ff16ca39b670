/*
 * Handles the registration reply for RegisterActivity. Progress shows on start and closes on both
 * success and failure. A reply accepted by ResponseParser.loginUser leads to GetGoldCoinActivity,
 * and the register screen is finished. Parse and server errors show a toast and leave the user on
 * the form.
 */
package com.callalio.spokentraining.activity.other;

import android.content.Intent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.activity.learn.GetGoldCoinActivity;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;

import org.json.JSONException;

/**
 * 注册回调：成功后进入领取金币页面
 */
final class RegisterSubmitHandler extends AsyncHttpResponseHandler {
	private final RegisterActivity activity;

	RegisterSubmitHandler(RegisterActivity activity) {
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
			ResponseParser.loginUser(content);
			Intent intent = new Intent();
			intent.setClass(activity, GetGoldCoinActivity.class);
			// NEW_TASK together with CLEAR_TASK empties the current task first, so Back cannot
			// return to any screen that was open before.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.go(intent);
			activity.finish();
		} catch (JSONException e) {
			e.printStackTrace();
			BaseActivity.showToast(e.getMessage());
		} catch (ResponseException e) {
			e.printStackTrace();
			// Appending "" turns a null error message into the text "null" instead of passing null
			// to showToast.
			BaseActivity.showToast(e.getErrorMessage() + "");
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		LogUtil.error(activity.TAG, error.toString());
		activity.dismissProgress();
		BaseActivity.showToast(error.getMessage() + "");
	}
}
