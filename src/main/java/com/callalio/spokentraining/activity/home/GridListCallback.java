/*
 * Handles the HTTP response for the home page grid. A non-empty parsed list is saved by
 * GridSaveTask on a new thread and set on gridAdapter. A null or empty list leaves the grid
 * unchanged. Errors are only printed or shown as a toast.
 */
package com.callalio.spokentraining.activity.home;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * 九宫格列表网络回调，成功后存入本地数据库
 */
public class GridListCallback extends AsyncHttpResponseHandler {

	private TabHomeFragment fragment;

	public GridListCallback(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String content) {
		try {
			final ArrayList list = ResponseParser.parseCourseSummaries(content);
			if (list != null && list.size() > 0) {
				new Thread(new GridSaveTask(fragment, list)).start();
				fragment.gridAdapter.setList(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
			// Only ResponseException supplies a message for the user; a JSONException is printed
			// and otherwise ignored.
			fragment.showToast(e.getErrorMessage());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		fragment.showToast("获取数据失败");
	}
}
