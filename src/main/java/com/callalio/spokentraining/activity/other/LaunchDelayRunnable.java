/*
 * Runnable whose run calls LaunchActivity.enterApp, moving the launch screen on into the app when
 * it fires.
 */
package com.callalio.spokentraining.activity.other;

/**
 * 启动页延时进入
 */
final class LaunchDelayRunnable implements Runnable {
	private final LaunchActivity activity;

	LaunchDelayRunnable(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.enterApp();
	}
}
