/*
 * After recognition stops, sets the fragment's main progress to zero and resets it, and shows a
 * "recording ended" toast only when the fragment is visible.
 */
package com.callalio.spokentraining.activity.learn;

import android.widget.Toast;

/**
 * 停止录音后更新界面
 */
class StopRecognizerRunnable implements Runnable {
	final SentenceFragment fragment;

	StopRecognizerRunnable(SentenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.mainProgress.setMainProgress(0);
		fragment.mainProgress.reset();
		if (fragment.visibleFlag) {
			Toast.makeText(fragment.getActivity(), "录音结束", Toast.LENGTH_SHORT).show();
		}
	}
}
