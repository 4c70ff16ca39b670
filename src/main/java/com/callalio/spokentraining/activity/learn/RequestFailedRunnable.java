/*
 * Ends the pull-to-refresh on the course fragment's list when run, leaving the course data
 * unchanged.
 */
package com.callalio.spokentraining.activity.learn;

/**
 * 请求失败时结束下拉刷新
 */
public class RequestFailedRunnable implements Runnable {

	private TabCourseFragment fragment;

	public RequestFailedRunnable(TabCourseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.pullToRefreshList.onRefreshComplete();
	}
}
