package com.callalio.spokentraining.activity.learn;

import com.callalio.spokentraining.R;

/**
 * 重设播放按钮图片
 */
class ProgressUpdateRunnable implements Runnable {
	final SuperAwesomeCardFragment fragment;

	ProgressUpdateRunnable(SuperAwesomeCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.playButton.setImageResource(R.drawable.ic_play);
	}
}
