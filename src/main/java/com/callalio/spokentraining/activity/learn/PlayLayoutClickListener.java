/*
 * Toggles the original audio of the current sentence. It reports recorder state 1, then either
 * stops playback or plays the file resolved from the book id, unit id and audio name.
 */
package com.callalio.spokentraining.activity.learn;

import android.view.View;

import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.LogUtil;

/**
 * 播放（停止）原音
 */
class PlayLayoutClickListener implements View.OnClickListener {
	final SentenceFragment fragment;

	PlayLayoutClickListener(SentenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		LogUtil.debug(fragment.TAG, "click play btn");
		fragment.onRecorderState(1);
		if (fragment.playing) {
			fragment.stopPlaying();
		} else {
			String path = fragment.sentence.getAudioName();
			fragment.startPlaying(FileUtil.getAudioPath(fragment.bookId, fragment.unitId, path), fragment.getActivity());
		}
	}
}
