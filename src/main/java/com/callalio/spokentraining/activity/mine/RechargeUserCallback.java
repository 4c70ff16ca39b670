/*
 * Applies a user-info reply to RechargeActivity. Gold data is parsed onto the activity's user,
 * saved through userService, and then the gold display is refreshed. Parse errors are only
 * printed, and server-reported errors show a toast. Network failures only log the error's message.
 */
package com.callalio.spokentraining.activity.mine;

import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

final class RechargeUserCallback extends AsyncHttpResponseHandler {
	final RechargeActivity activity;

	RechargeUserCallback(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		// 更新金币信息
		try {
			ResponseParser.updateGoldInfo(content, activity.user);
			activity.userService.saveUserInfo(activity.user);
			// 刷新界面
			activity.refreshGold();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
			activity.showToast(e.getErrorMessage());
		}
	}

	@Override
	public void onFailure(Throwable error) {
		LogUtil.debug(activity.TAG, error.getMessage());
	}
}
