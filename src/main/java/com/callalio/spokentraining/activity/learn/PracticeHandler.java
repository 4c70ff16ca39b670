/*
 * Calls setupViewPager on the activity for every message it receives, whatever its what value, on
 * the thread of this handler's Looper.
 */
package com.callalio.spokentraining.activity.learn;

import android.os.Handler;
import android.os.Message;

/**
 * 在界面线程中设置分页
 */
class PracticeHandler extends Handler {
	final UnitPracticeActivity activity;

	PracticeHandler(UnitPracticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.setupViewPager();
	}
}
