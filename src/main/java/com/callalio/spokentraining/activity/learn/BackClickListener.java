/*
 * Click handler that closes the UnitActivity given to its constructor by calling finish.
 */
package com.callalio.spokentraining.activity.learn;

import android.view.View;

/**
 * 标题栏返回按钮：关闭页面
 */
public class BackClickListener implements View.OnClickListener {

	private UnitActivity activity;

	public BackClickListener(UnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
