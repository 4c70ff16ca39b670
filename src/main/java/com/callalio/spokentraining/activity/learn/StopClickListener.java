/*
 * Click handler that stops the fragment's recognizer only while fragment.recording is true, so
 * taps while idle do nothing.
 */
package com.callalio.spokentraining.activity.learn;

import android.view.View;

/**
 * 结束录音识别
 */
class StopClickListener implements View.OnClickListener {
	final SentenceFragment fragment;

	StopClickListener(SentenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.recording) {
			fragment.stopRecognizer();
		}
	}
}
