/*
 * Shows one volume reading on the fragment's main progress, then forces it back to zero while the
 * fragment is stopping, so a late reading leaves no level displayed.
 */
package com.callalio.spokentraining.activity.learn;

/**
 * 音量变化
 */
class VolumeRunnable implements Runnable {
	final SentenceFragment fragment;
	final int volume;

	VolumeRunnable(SentenceFragment fragment, int volume) {
		this.fragment = fragment;
		this.volume = volume;
	}

	@Override
	public void run() {
		fragment.mainProgress.setMainProgress(volume);
		if (fragment.stopping) {
			fragment.mainProgress.setMainProgress(0);
		}
	}
}
