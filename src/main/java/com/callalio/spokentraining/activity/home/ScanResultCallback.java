/*
 * Handles the lookup response for a scanned code. The first course in the parsed list is passed as
 * a Serializable extra named list, with position 0, to a newly started HomeDetailActivity. An
 * empty result shows a not-found toast, and a failed request shows a failure toast.
 */
package com.callalio.spokentraining.activity.home;

import android.content.Intent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;

import org.json.JSONException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 扫描结果回调：打开扫到的课程详情
 */
public class ScanResultCallback extends AsyncHttpResponseHandler {

	private TabHomeFragment fragment;

	public ScanResultCallback(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String content) {
		// Dismissed before parsing, so every outcome of onSuccess, including the exception paths,
		// closes the progress indicator.
		fragment.dismissProgress();
		try {
			ArrayList list = ResponseParser.parseCourseSummaries(content);
			if (list == null || list.size() == 0) {
				fragment.showToast("未找到相关课程");
				return;
			}
			Intent intent = new Intent(fragment.getActivity(), HomeDetailActivity.class);
			// Only element 0 is sent, even when the response parses to several courses. The cast
			// throws ClassCastException if that element does not implement Serializable.
			intent.putExtra("list", (Serializable) list.get(0));
			intent.putExtra("position", 0);
			fragment.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
			fragment.showToast(e.getErrorMessage());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		fragment.dismissProgress();
		fragment.showToast("获取数据失败");
	}
}
