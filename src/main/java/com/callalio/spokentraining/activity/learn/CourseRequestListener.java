/*
 * Callback for the course list request. On success it ends the pull-to-refresh and posts a
 * CourseParseRunnable to a Handler bound to the callback's thread, so parsing runs after this
 * callback returns. On failure it shows an error message.
 */
package com.callalio.spokentraining.activity.learn;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * “获取课程列表”请求的回调
 */
public class CourseRequestListener extends AsyncHttpResponseHandler {

	private TabCourseFragment fragment;

	public CourseRequestListener(TabCourseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(String content) {
		fragment.pullToRefreshList.onRefreshComplete();
		new android.os.Handler().post(new CourseParseRunnable(fragment, content));
	}

	@Override
	public void onFailure(Throwable error, String content) {
		fragment.showErrorMessage("获取课程数据失败");
	}
}
