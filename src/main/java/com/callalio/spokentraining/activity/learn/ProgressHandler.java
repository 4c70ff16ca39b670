/*
 * Reacts to what 1 when a sentence's progress finishes. During play-all, when not paused, it
 * advances playingIndex and opens the next sentence, and after the last sentence it resets the
 * index and stops play-all. Otherwise it shows the play icon and, if isPlaying is set, clears the
 * flag and stops playback.
 */
package com.callalio.spokentraining.activity.learn;

import android.os.Handler;
import android.os.Message;

/**
 * 句子进度走完：连播时播放下一句，否则停止
 */
class ProgressHandler extends Handler {
	final PracticeWordFragment fragment;

	ProgressHandler(PracticeWordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (fragment.playingAll && !fragment.paused) {
				fragment.playingIndex++;
				// With 5 sentences, finishing index 4 raises playingIndex to 5, which equals the
				// count. The index then wraps to 0 and play-all stops instead of opening index 5.
				if (fragment.playingIndex == fragment.sentenceList.getCount()) {
					fragment.playingIndex = 0;
					fragment.stopPlayAll();
					return;// 最后一句播放完，结束连播
				}
				fragment.openSentence(fragment.playingIndex);
			} else {
				fragment.showPlayIcon();
				if (fragment.isPlaying) {
					fragment.isPlaying = false;
					fragment.stopAndReset();
				}
			}
			break;
		}
	}
}
