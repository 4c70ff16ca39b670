/*
 * When the recorder widget sends what 1, it stops whichever is running: original-audio playback,
 * speech recognition, or both. Other messages are ignored.
 */
package com.callalio.spokentraining.activity.learn;

import android.os.Handler;
import android.os.Message;

/**
 * 接收来自录音控件（进度走完）的消息
 */
class RecorderHandler extends Handler {
	final SentenceFragment fragment;

	RecorderHandler(SentenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			//播放音频结束
			if (fragment.playing) {
				fragment.stopPlaying();
			}
			if (fragment.recording) {
				fragment.stopRecognizer();
			}
		}
	}
}
