/*
 * Starts the sentence progress bar when original-audio playback begins and switches the status
 * icon to the playing image; messages with what == 1 return immediately.
 */
package com.callalio.spokentraining.activity.learn;

import android.os.Handler;
import android.os.Message;

import com.callalio.spokentraining.R;

/**
 * 原音开始播放：按音频时长走进度
 */
class TaskHandler extends Handler {
	final SentenceFragment fragment;

	TaskHandler(SentenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			// 进度走完，由 RecorderHandler 处理
			return;
		}
		if (fragment.progress != null) {
			// The "time" value is in milliseconds; integer division plus one gives the progress
			// length, so 2500 ms gives 3 seconds and 2000 ms also gives 3.
			int seconds = (msg.getData().getInt("time")) / 1000 + 1;
			fragment.progress.startProgress(seconds);
		}
		fragment.statusIcon.setImageResource(R.drawable.playsentenceicon);
	}
}
