/*
 * Click handler that closes the ReplaceHeadPhotoActivity given to its constructor by calling
 * finish on it when the view is tapped.
 */
package com.callalio.spokentraining.activity.deprecated;

import android.view.View;

/**
 * 标题栏返回按钮：关闭页面
 */
public class BackClickListener implements View.OnClickListener {

	private ReplaceHeadPhotoActivity activity;

	public BackClickListener(ReplaceHeadPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
