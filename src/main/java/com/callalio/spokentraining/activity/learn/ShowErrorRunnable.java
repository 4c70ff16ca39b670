/*
 * Reports a course-catalog failure on TabCourseFragment. It ends the pull-to-refresh animation and
 * shows the error as a toast. It switches to the error page only when no courses are loaded, so
 * any existing list stays visible.
 */
package com.callalio.spokentraining.activity.learn;

import com.callalio.spokentraining.util.ListUtils;

/**
 * 显示“获取课程目录”失败的信息，没有数据时显示加载失败页
 */
public class ShowErrorRunnable implements Runnable {

	private TabCourseFragment fragment;
	private String error;

	public ShowErrorRunnable(TabCourseFragment fragment, String error) {
		this.fragment = fragment;
		this.error = error;
	}

	@Override
	public void run() {
		fragment.pullToRefreshList.onRefreshComplete();
		fragment.showToast(error);
		if (!ListUtils.isNotEmpty(fragment.courses)) {
			fragment.showPage(TabCourseFragment.STATE_ERROR);
		}
	}
}
