/*
 * Click handler that closes the AddCourseActivity given to its constructor by calling finish.
 */
package com.callalio.spokentraining.activity.learn;

import android.view.View;

/**
 * 标题栏返回按钮：关闭页面
 */
public class AddCourseBackListener implements View.OnClickListener {

	private AddCourseActivity activity;

	public AddCourseBackListener(AddCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
