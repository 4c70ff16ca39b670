/*
 * Handles the change-password response. When ResponseParser reports success, it shows a success
 * toast and closes the progress dialog. A JSON error only closes the dialog, a ResponseException
 * shows its message first, and a transport failure shows a fixed failure toast.
 */
package com.callalio.spokentraining.activity.mine;

import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

final class AlterPasswordCallback extends AsyncHttpResponseHandler {
	final AlterPasswordActivity activity;

	AlterPasswordCallback(AlterPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		LogUtil.debug(activity.TAG, "[ " + content + " ]");
		try {
			if (ResponseParser.isSuccessful(content)) {
				activity.showToast("修改成功");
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

	/**
	 * 异常处理
	 */
	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		activity.showToast("修改密码失败");
		activity.dismissProgress();
	}
}
