/*
 * Puts the play icon back on the fragment's play button; it is posted after a pause click, a pause
 * broadcast, or the end of playback.
 */
package com.callalio.spokentraining.activity;

import com.callalio.spokentraining.R;

class ResetPlayButtonRunnable implements Runnable {
	private final SuperAwesomeCardFragment fragment;

	ResetPlayButtonRunnable(SuperAwesomeCardFragment f) {
		fragment = f;
	}

	@Override
	public void run(){
		fragment.playBt.setImageResource(R.drawable.play_bt_selector);
	}
}
