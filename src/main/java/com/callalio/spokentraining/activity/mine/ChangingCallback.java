/*
 * Handles an exchange response for ChangingActivity, closing the progress dialog first. On success
 * it merges the gold info from the response into activity.user, saves the user and finishes the
 * activity.
 */
package com.callalio.spokentraining.activity.mine;

import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

final class ChangingCallback extends AsyncHttpResponseHandler {
	final ChangingActivity activity;

	ChangingCallback(ChangingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		activity.dismissProgress();
		try {
			if (ResponseParser.isSuccess(content)) {
				// 兑换成功，更新金币信息
				ResponseParser.updateGoldInfo(content, activity.user);
				activity.userStore.saveUserInfo(activity.user);
				activity.showToast("兑换成功");
				activity.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
			activity.showToast(e.getErrorMessage());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.dismissProgress();
		activity.showToast("兑换失败");
	}
}
