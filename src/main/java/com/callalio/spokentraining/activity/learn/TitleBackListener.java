/*
 * Click handler that finishes the given activity, which acts as the title-bar back button.
 */
package com.callalio.spokentraining.activity.learn;

import android.app.Activity;
import android.view.View;

/**
 * 标题栏返回
 */
class TitleBackListener implements View.OnClickListener {
	final Activity activity;

	TitleBackListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
