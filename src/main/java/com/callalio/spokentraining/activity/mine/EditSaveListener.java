/*
 * Base click handler for edit-data screens. Subclasses supply submit, which sends the value, and
 * save, which updates the local user. onClick rejects empty text with a toast, shows a progress
 * dialog and calls submit with a response handler. An OK response calls save and returns to
 * EditPersonalDataActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.callalio.spokentraining.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.activity.common.EditDataActivity;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

/**
 * 个人资料编辑页的提交：非空时提交到服务器，成功后保存到本地并回到个人资料页
 */
abstract class EditSaveListener implements View.OnClickListener {
	private final EditDataActivity activity;
	private final String failureMessage;

	EditSaveListener(EditDataActivity activity, String failureMessage) {
		this.activity = activity;
		this.failureMessage = failureMessage;
	}

	/** 调用对应的修改接口 */
	abstract void submit(String txt, AsyncHttpResponseHandler handler) throws RequestException;

	/** 修改成功后更新并保存本地用户信息 */
	abstract void save(String txt);

	@Override
	public void onClick(View v) {
		LogUtil.debug(activity.TAG, "提交[ " + activity.getValueTxt() + " ]");
		// txt is final because the anonymous handler reads it when the response arrives; the same
		// value goes to both submit and save.
		final String txt = activity.getValueTxt();
		if (TextUtils.isEmpty(txt)) {
			BaseActivity.showToast("不能提交空数据");
			return;
		}
		// 提交修改
		try {
			activity.showProgress("正在提交数据...");
			// If submit throws RequestException, the catch below closes the progress dialog that
			// was just shown.
			submit(txt, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					activity.dismissProgress();
					try {
						if (ResponseParser.isResponseOk(content)) {
							save(txt);
							Intent intent = new Intent(activity, EditPersonalDataActivity.class);
							// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
							// EditPersonalDataActivity in the task instead of stacking a new copy
							// on top.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						activity.dismissProgress();
					} catch (ResponseException e) {
						e.printStackTrace();
						BaseActivity.showToast(e.getErrorMessage());
						activity.dismissProgress();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// failureMessage comes from the constructor, so each edited field shows its
					// own failure text.
					BaseActivity.showToast(failureMessage);
					activity.dismissProgress();
				}
			});
		} catch (RequestException e) {
			e.printStackTrace();
			BaseActivity.showToast(e.getErrorMessage());
			activity.dismissProgress();
		}
	}
}
