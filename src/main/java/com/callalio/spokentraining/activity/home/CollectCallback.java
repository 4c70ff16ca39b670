/*
 * Handles the reply to the add-course request sent from HomeDetailActivity. Every outcome first
 * closes the progress dialog and then shows a toast. When the server accepts the course, or
 * rejects it with code 90001, markCollected runs. markCollected stores a flag and switches the
 * bottom flipper to its collected child.
 */
package com.callalio.spokentraining.activity.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;

import org.json.JSONException;

/**
 * 收藏课程回调
 */
public class CollectCallback extends AsyncHttpResponseHandler {

	private HomeDetailActivity activity;

	public CollectCallback(HomeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) {
		activity.dismissProgress();
		try {
			if (ResponseParser.isNullableOk(response)) {
				activity.showToast("添加课程成功");
				markCollected();
			} else {
				activity.showToast("添加课程失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.showToast("添加课程失败");
		} catch (ResponseException e) {
			e.printStackTrace();
			LogUtil.log(activity.TAG, "-->error code-->" + e.getErrorCode());
			// 90001：课程已添加
			if ("90001".equals(e.getErrorCode())) {
				markCollected();
			}
			activity.showToast(e.getErrorMessage());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.dismissProgress();
		activity.showToast("添加课程失败");
	}

	/** 记录收藏状态并切换底部按钮 */
	private void markCollected() {
		// The key is the uid and cid joined as text; for example, uid 12 and cid 7 give "127".
		// getCurrentUser must not return null here.
		activity.store.putBoolean(MyApplication.getCurrentUser().getUid()
				+ activity.cid, true);
		activity.collected = true;
		activity.flipper.setDisplayedChild(1);
		activity.checkIcon.setVisibility(View.VISIBLE);
	}
}
