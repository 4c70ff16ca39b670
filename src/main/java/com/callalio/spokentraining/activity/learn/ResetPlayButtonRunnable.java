/*
 * Sets the play button of SuperAwesomeCardFragment back to the play icon. It is a Runnable so it
 * can be posted to the UI thread.
 */
package com.callalio.spokentraining.activity.learn;

import com.callalio.spokentraining.R;

/**
 * 重设播放按钮图片
 */
class ResetPlayButtonRunnable implements Runnable {
	final SuperAwesomeCardFragment fragment;

	ResetPlayButtonRunnable(SuperAwesomeCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.playButton.setImageResource(R.drawable.ic_play);
	}
}
