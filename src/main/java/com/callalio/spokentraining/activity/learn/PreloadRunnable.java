/*
 * Sends an empty message with what 0 to the activity's handler, which then sets up the view pager
 * on that handler's thread.
 */
package com.callalio.spokentraining.activity.learn;

/**
 * 页面准备好后通知界面线程显示分页
 */
class PreloadRunnable implements Runnable {
	final UnitPracticeActivity activity;

	PreloadRunnable(UnitPracticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
	}
}
