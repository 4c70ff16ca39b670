/*
 * Runnable that moves a NetworkImageIndicatorView forward one page at a time, wrapping from the
 * last page to the first. start schedules the first run after startMills, but only when autoPlay
 * is set. Each run reschedules itself after intervalMills until stop removes it.
 */
package com.callalio.spokentraining.view.banner;

import android.os.Handler;

import com.callalio.spokentraining.view.banner.network.NetworkImageIndicatorView;

/**
 * banner自动轮播控制
 */
public class BannerController implements Runnable {

	private NetworkImageIndicatorView indicatorView;
	/**
	 * Handler() binds to the looper of the constructing thread, so the controller should be built
	 * on the main thread to change views.
	 */
	private Handler handler = new Handler();
	/** 是否自动轮播 */
	private boolean autoPlay;
	/** 首次切换延时 */
	private long startMills = 3000;
	/** 切换间隔 */
	private long intervalMills = 3000;

	public BannerController(NetworkImageIndicatorView indicatorView) {
		this.indicatorView = indicatorView;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public void setInterval(long startMills, long intervalMills) {
		this.startMills = startMills;
		this.intervalMills = intervalMills;
	}

	/** 开始轮播 */
	public void start() {
		// Clears a pending run so repeated start calls do not stack.
		handler.removeCallbacks(this);
		if (autoPlay) {
			handler.postDelayed(this, startMills);
		}
	}

	/** 停止轮播 */
	public void stop() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		int count = indicatorView.getTotalCount();
		if (count > 1) {
			// With 3 pages, index 2 wraps to (2 + 1) % 3 = 0.
			indicatorView.setCurrentItem((indicatorView.getCurrentIndex() + 1) % count);
		}
		// Reschedules even with one or no pages, so pages added later start rotating.
		handler.postDelayed(this, intervalMills);
	}
}
