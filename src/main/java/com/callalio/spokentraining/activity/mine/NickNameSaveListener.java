package com.callalio.spokentraining.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

final class NickNameSaveListener implements View.OnClickListener {
	final EditNickNameActivity activity;

	NickNameSaveListener(EditNickNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LogUtil.debug(activity.TAG, "提交[ " + activity.getValueTxt() + " ]");
		final String txt = activity.getValueTxt();
		if (TextUtils.isEmpty(txt)) {
			activity.showToast("不能提交空数据");
			return;
		}
		// 提交修改
		try {
			activity.showProgress("正在提交数据...");
			ApiClient.updateNickName(txt, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					activity.dismissProgress();
					try {
						if (ResponseParser.isResponseOk(content)) {
							activity.user.setNickName(txt);
							activity.userManager.saveUserInfo(activity.user);
							Intent intent = new Intent(activity, EditPersonalDataActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(intent);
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
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					activity.showToast("修改昵称失败");
					activity.dismissProgress();
				}
			});
		} catch (RequestException e) {
			e.printStackTrace();
			activity.showToast(e.getErrorMessage());
			activity.dismissProgress();
		}
	}
}
