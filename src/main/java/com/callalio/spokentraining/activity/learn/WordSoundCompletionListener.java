/*
 * Completion listener that releases the MediaPlayer once its sound finishes, so each player is
 * freed after one playback.
 */
package com.callalio.spokentraining.activity.learn;

import android.media.MediaPlayer;

/**
 * 对错提示音播完后释放
 */
class WordSoundCompletionListener implements MediaPlayer.OnCompletionListener {
	final WordFragment fragment;

	WordSoundCompletionListener(WordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
	}
}
