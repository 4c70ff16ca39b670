/*
 * Click handler that closes the HowGetYiBiActivity given to its constructor by calling finish.
 */
package com.callalio.spokentraining.activity.learn;

import android.view.View;

/**
 * 标题栏返回按钮：关闭页面
 */
public class HowGetYiBiBackListener implements View.OnClickListener {

	private HowGetYiBiActivity activity;

	public HowGetYiBiBackListener(HowGetYiBiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
