/*
 * Click handler that closes the HomeDetailActivity given to its constructor by calling finish.
 */
package com.callalio.spokentraining.activity.home;

import android.view.View;

/**
 * 标题栏返回按钮
 */
public class HomeDetailBackListener implements View.OnClickListener {

	private HomeDetailActivity activity;

	public HomeDetailBackListener(HomeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
