/*
 * Updates the player UI of SuperAwesomeCardFragment. what 100 and 101 carry the total length and
 * the current position in arg1, and set the seek bar's max and progress; what 1 marks the end of
 * playback.
 */
package com.callalio.spokentraining.activity.learn;

import android.os.Handler;
import android.os.Message;

import com.callalio.spokentraining.util.TimeFormatter;

/**
 * 音频播放状态变化事件处理
 */
class PlaybackHandler extends Handler {
	final SuperAwesomeCardFragment fragment;

	PlaybackHandler(SuperAwesomeCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100: // 音频总时长
			int duration = msg.arg1;
			String durationText = TimeFormatter.formatDuration(duration);
			// A null or empty formatted text leaves the old label in place.
			if (durationText != null && !"".equals(durationText)) {
				fragment.totalTimeView.setText(durationText);
			}
			fragment.seekBar.setMax(duration);
			break;
		case 101: // 当前播放位置
			int position = msg.arg1;
			String positionText = TimeFormatter.formatDuration(position);
			if (positionText != null && !"".equals(positionText)) {
				fragment.currentTimeView.setText(positionText);
			}
			fragment.seekBar.setProgress(position);
			break;
		case 1: // 播放结束
			fragment.isPlaying = false;
			fragment.resetPlayButton();
			// At the end of playback, unless paused, the player is stopped and both time labels
			// and the seek bar are reset to zero.
			if (!fragment.isPaused) {
				fragment.stopPlayback();
				fragment.currentTimeView.setText("00:00");
				fragment.totalTimeView.setText("00:00");
				fragment.seekBar.setProgress(0);
				fragment.isPaused = false;
			}
			break;
		}
	}
}
