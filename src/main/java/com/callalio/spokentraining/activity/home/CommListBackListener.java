/*
 * Click handler that closes the CommListActivity passed to its constructor by calling finish.
 */
package com.callalio.spokentraining.activity.home;

import android.view.View;

/**
 * 标题栏返回按钮
 */
public class CommListBackListener implements View.OnClickListener {

	private CommListActivity activity;

	public CommListBackListener(CommListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
