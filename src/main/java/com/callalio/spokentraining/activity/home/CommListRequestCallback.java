/*
 * Handles the HTTP response for the category list. A non-empty parsed list sets hasData, shows
 * flipper child 1, fills the adapter and is saved by CommListSaveTask on a new thread. An empty
 * list shows child 3 and dismisses progress. Parse errors, ResponseException and request failures
 * dismiss progress and let showOld choose a view based on oldList.
 */
package com.callalio.spokentraining.activity.home;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.SpeechDialogue;
import com.callalio.spokentraining.network.ResponseParser;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * 分类列表网络回调，成功后存入本地数据库
 */
public class CommListRequestCallback extends AsyncHttpResponseHandler {

	private CommListActivity activity;
	private ArrayList<SpeechDialogue> oldList;

	public CommListRequestCallback(CommListActivity activity, ArrayList<SpeechDialogue> oldList) {
		this.activity = activity;
		this.oldList = oldList;
	}

	@Override
	public void onSuccess(String content) {
		try {
			final ArrayList list = ResponseParser.parseCourseSummaries(content);
			if (list == null || list.size() == 0) {
				activity.showFlipperChild(activity.flipper, 3);
				activity.dismissProgress();
			} else {
				// Progress is not dismissed on this path; CommListSaveTask dismisses it after the
				// save.
				new Thread(new CommListSaveTask(activity, list)).start();
				activity.hasData = true;
				activity.showFlipperChild(activity.flipper, 1);
				activity.adapter.setList(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.dismissProgress();
			showOld();
		} catch (ResponseException e) {
			e.printStackTrace();
			activity.dismissProgress();
			activity.showToast(e.getErrorMessage());
			showOld();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.dismissProgress();
		activity.showToast("获取数据失败");
		showOld();
	}

	/** 网络失败时，有本地数据则显示本地数据 */
	private void showOld() {
		// hasData is set here from oldList, so after a failure with no cached entries it is false.
		if (oldList == null || oldList.size() == 0) {
			activity.hasData = false;
			activity.showFlipperChild(activity.flipper, 3);
		} else {
			activity.hasData = true;
			activity.showFlipperChild(activity.flipper, 1);
		}
	}
}
