package com.callalio.spokentraining.activity.learn;

import android.view.View;

/**
 * 标题栏返回按钮：关闭页面
 */
public class NoBookBackListener implements View.OnClickListener {

	private NoBookActivity activity;

	public NoBookBackListener(NoBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
