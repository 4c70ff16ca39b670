/*
 * Resets the fragment's main progress to 0 and sets stopping to true when run.
 */
package com.callalio.spokentraining.activity.learn;

/**
 * 录音结束
 */
class RecordingEndRunnable implements Runnable {
	final SentenceFragment fragment;

	RecordingEndRunnable(SentenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.mainProgress.setMainProgress(0);
		fragment.stopping = true;
	}
}
