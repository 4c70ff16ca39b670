/*
 * Drives the word-pronunciation progress on WordFragment. A message with what == 1 stops the
 * playback if it is still marked as playing. Any other message starts the progress for time/1000 +
 * 1 seconds (1500 ms gives 2) and swaps the stop image.
 */
package com.callalio.spokentraining.activity.learn;

import android.os.Handler;
import android.os.Message;

import com.callalio.spokentraining.R;

/**
 * 单词发音：开始时按时长走进度，进度走完后停止
 */
class WordFragmentHandler extends Handler {
	final WordFragment fragment;

	WordFragmentHandler(WordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			//播放结束
			if (fragment.videoPlaying) {
				fragment.stopVideo();
			}
			return;
		}
		if (fragment.videoProgress != null) {
			int seconds = (msg.getData().getInt("time")) / 1000 + 1;
			fragment.videoProgress.startProgress(seconds);
		}
		fragment.videoStopImage.setImageResource(R.drawable.playsentenceicon);
	}
}
