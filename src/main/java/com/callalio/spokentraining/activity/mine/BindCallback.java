/*
 * Handles the phone-binding response. When the status is OK, it reloads the stored user info, sets
 * the bound phone as the user name and saves it back, replacing activity.user.
 */
package com.callalio.spokentraining.activity.mine;

import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

final class BindCallback extends AsyncHttpResponseHandler {
	final BindPhoneActivity activity;
	final String phone;

	BindCallback(BindPhoneActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		try {
			if (ResponseParser.isStatusOk(response)) {
				activity.showToast("");
				// 保存绑定的手机号
				activity.user = activity.userStore.getUserInfo();
				activity.user.setUserName(phone);
				activity.userStore.saveUserInfo(activity.user);
				activity.dismissProgress();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.dismissProgress();
		} catch (ResponseException e) {
			e.printStackTrace();
			activity.showToast(e.getErrorMessage());
			activity.dismissProgress();
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		activity.showToast("绑定手机失败");
		activity.dismissProgress();
	}
}
