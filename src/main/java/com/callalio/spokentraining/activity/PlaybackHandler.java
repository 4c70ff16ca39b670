/*
 * Applies playback events to the fragment's views on the thread that created this Handler, since
 * the fragment gives it to its AudioController. Message.what selects the event and arg1 carries
 * the value. Codes 100 and 101 update the time labels and the seek bar's range or position, and
 * code 1 marks the end of playback.
 */
package com.callalio.spokentraining.activity;

import android.os.Handler;
import android.os.Message;

import com.callalio.spokentraining.util.TimeFormatter;

// 音频播放状态变化事件处理；
class PlaybackHandler extends Handler {
    private final SuperAwesomeCardFragment fragment;

    PlaybackHandler(SuperAwesomeCardFragment f) {
        fragment = f;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100: // 音频总时长
                int duration = msg.arg1;
                String durationStr = TimeFormatter.formatDuration(duration);
                if (durationStr != null && !"".equals(durationStr)) {
                    fragment.totalTimeTv.setText(durationStr);
                }
                // The duration becomes the seek bar maximum, so positions from code 101 and the
                // values later passed to seekTo must use the same units.
                fragment.seekBar.setMax(duration);
                break;
            case 101: // 当前播放位置
                int position = msg.arg1;
                String positionStr = TimeFormatter.formatDuration(position);
                if (positionStr != null && !"".equals(positionStr)) {
                    fragment.currentTimeTv.setText(positionStr);
                }
                fragment.seekBar.setProgress(position);
                break;
            case 1: // 播放结束
                fragment.isPlay = false;
                new Handler().post(new ResetPlayButtonRunnable(fragment));
                // After a user pause isPause is true, so only the icon resets and the position
                // display is kept. Otherwise the player is stopped and the labels and bar go back
                // to zero.
                if (!fragment.isPause) {
                    fragment.stopVideoSoundPool();
                    fragment.currentTimeTv.setText("00:00");
                    fragment.totalTimeTv.setText("00:00");
                    fragment.seekBar.setProgress(0);
                    fragment.isPause = false;
                }
                break;

        }
    }
}
