/*
 * Starts the fragment's progress view for the duration carried in the message bundle under the key
 * time, read as milliseconds and converted to whole seconds. Nothing happens if progressView is
 * null.
 */
package com.callalio.spokentraining.activity.learn;

import android.os.Handler;
import android.os.Message;

/**
 * 音频开始播放：按音频时长走进度
 */
class AudioHandler extends Handler {
	final PracticeWordFragment fragment;

	AudioHandler(PracticeWordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.getData() != null) {
			if (fragment.progressView != null) {
				// Integer division drops the fraction and then one second is added. For example,
				// 2500 ms gives 2 + 1 = 3, and an exact 2000 ms also gives 3.
				int seconds = msg.getData().getInt("time") / 1000 + 1;
				fragment.progressView.startProgress(seconds);
			}
		}
	}
}
