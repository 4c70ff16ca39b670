/*
 * Toggles playback of the learner's own recording. It first reports recorder state 3, then either
 * stops the playing recording or plays the file built from the book id and sentence id.
 */
package com.callalio.spokentraining.activity.learn;

import android.view.View;

import com.callalio.spokentraining.util.FileUtil;

/**
 * 播放（停止）自己的录音
 */
class ListenClickListener implements View.OnClickListener {
	final SentenceFragment fragment;

	ListenClickListener(SentenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.onRecorderState(3);
		if (fragment.playingRecord) {
			fragment.stopPlayRecord();
			return;
		}
		fragment.playAudio(FileUtil.buildRecordPath(fragment.bookId, fragment.sentence.getId()));
	}
}
