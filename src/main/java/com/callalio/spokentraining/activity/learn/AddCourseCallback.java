/*
 * Handles the reply to an add-course request from AddCourseActivity. On success it marks the
 * selected material as added and saves that flag on a new thread through UpdateAddedRunnable. It
 * then refreshes the list; parse and server errors show a toast instead.
 */
package com.callalio.spokentraining.activity.learn;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;

import org.json.JSONException;

/**
 * “添加课程”请求的回调
 */
public class AddCourseCallback extends AsyncHttpResponseHandler {

	private AddCourseActivity activity;

	public AddCourseCallback(AddCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		activity.dismissProgress();
		try {
			boolean isOk = ResponseParser.isNullableOk(content);
			// A false result shows nothing at all; only exceptions produce a failure toast.
			if (isOk) {
				activity.showToast("添加课程成功");
				activity.selectedMaterial.setAdded(isOk);
				new Thread(new UpdateAddedRunnable(activity)).start();
				activity.courseAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.showToast("添加课程失败");
		} catch (ResponseException e) {
			e.printStackTrace();
			activity.showToast(e.getErrorMessage());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.dismissProgress();
		activity.showToast("添加课程失败");
	}
}
