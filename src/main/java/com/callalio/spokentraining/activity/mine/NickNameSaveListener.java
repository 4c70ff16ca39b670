/*
 * Supplies the nickname-specific steps to EditSaveListener. submit sends the text through
 * ApiClient.updateNickName with the given handler. save writes the text onto the activity's user
 * and persists it. The base class receives the failure message "修改昵称失败".
 */
package com.callalio.spokentraining.activity.mine;

import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.network.ApiClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

final class NickNameSaveListener extends EditSaveListener {
	private final EditNickNameActivity activity;

	NickNameSaveListener(EditNickNameActivity activity) {
		super(activity, "修改昵称失败");
		this.activity = activity;
	}

	@Override
	void submit(String txt, AsyncHttpResponseHandler handler) throws RequestException {
		ApiClient.updateNickName(txt, handler);
	}

	@Override
	void save(String txt) {
		activity.user.setNickName(txt);
		activity.userManager.saveUserInfo(activity.user);
	}
}
