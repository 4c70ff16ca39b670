/*
 * Click handler that, when not already recording, calls onRecorderState(2) and then starts
 * recognition only if recording is still false after that call.
 */
package com.callalio.spokentraining.activity.learn;

import android.view.View;

/**
 * 开始录音识别
 */
class RecordLayoutClickListener implements View.OnClickListener {
	final SentenceFragment fragment;

	RecordLayoutClickListener(SentenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!fragment.recording) {
			fragment.onRecorderState(2);
			if (!fragment.recording) {
				fragment.startRecognition();
			}
		}
	}
}
