/*
 * Handles the HTTP response for the grade course list. A parsed, non-empty list is shown through
 * the fragment's adapter and saved to the local store on a new thread. An empty list shows flipper
 * child 3. A parse error, a ResponseException or a failed request falls back on oldList, given at
 * construction, which only decides which flipper child showOld displays.
 */
package com.callalio.spokentraining.activity.deprecated;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.SpeechDialogue;
import com.callalio.spokentraining.network.ResponseParser;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * 年级课程列表网络回调，成功后存入本地数据库
 */
public class HomeDetailCallback extends AsyncHttpResponseHandler {

	private GradeBaseFragment fragment;
	private ArrayList<SpeechDialogue> oldList;

	public HomeDetailCallback(GradeBaseFragment fragment, ArrayList<SpeechDialogue> oldList) {
		this.fragment = fragment;
		this.oldList = oldList;
	}

	@Override
	public void onSuccess(String content) {
		try {
			// A malformed body throws JSONException, and ResponseException carries a message that
			// is shown as a toast below.
			final ArrayList list = ResponseParser.parseCourseSummaries(content);
			if (list == null || list.size() == 0) {
				fragment.switchView(fragment.viewFlipper, 3);
				return;
			}
			// The save runs on its own thread, so the adapter is updated without waiting for it.
			// SaveDetailsTask dismisses the progress indicator once the save returns.
			new Thread(new SaveDetailsTask(fragment, list)).start();
			fragment.hasData = true;
			fragment.switchView(fragment.viewFlipper, 1);
			fragment.adapter.setList(list);
		} catch (JSONException e) {
			e.printStackTrace();
			fragment.dismissProgress();
			showOld();
		} catch (ResponseException e) {
			e.printStackTrace();
			fragment.dismissProgress();
			fragment.showToast(e.getErrorMessage());
			showOld();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		fragment.dismissProgress();
		fragment.showToast("获取数据失败");
		// hasData mirrors whether oldList has entries, so GradeHandler fetches again only when
		// nothing is on screen.
		if (oldList != null && oldList.size() != 0) {
			fragment.hasData = true;
		} else {
			fragment.hasData = false;
		}
		showOld();
	}

	/** 网络失败时，有本地数据则显示本地数据 */
	private void showOld() {
		if (oldList != null && oldList.size() != 0) {
			fragment.viewFlipper.setVisibility(View.VISIBLE);
			fragment.switchView(fragment.viewFlipper, 1);
		} else {
			fragment.switchView(fragment.viewFlipper, 3);
		}
	}
}
