/*
 * Shows a short toast saying recording failed and asking the user to allow the app's recording
 * permission.
 */
package com.callalio.spokentraining.activity.learn;

import android.widget.Toast;

/**
 * 录音失败
 */
class SilenceRunnable implements Runnable {
	final SentenceFragment fragment;

	SilenceRunnable(SentenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Toast.makeText(fragment.getActivity(), "录音失败，请设置本软件的录音权限为允许状态！", Toast.LENGTH_SHORT).show();
	}
}
