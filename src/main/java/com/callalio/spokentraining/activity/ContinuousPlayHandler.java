/*
 * Drives continuous playback from messages with what == 1. When continuous play has been turned
 * off, it restores the button icon and stops any playback, record playback or recording still
 * running. Otherwise it simulates a click on the list item at currentIndex, and that click moves
 * playback on to the following item.
 */
package com.callalio.spokentraining.activity;

import android.os.Handler;
import android.os.Message;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.util.LogUtil;

/**
 * 连播控制
 */
class ContinuousPlayHandler extends Handler {
    final TaskActivity activity;

    ContinuousPlayHandler(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (!activity.isConPlay) {
                // 连播已停止，恢复按钮并停止正在进行的播放和录音
                activity.conPlay.setImageResource(R.drawable.icon_task_conplay);
                if (activity.isPlay) {
                    activity.stopVideoSoundPool();
                }
                if (activity.isPlayRecord) {
                    activity.stopPlayRecord();
                }
                if (activity.isRecord) {
                    activity.stopRecord();
                }
            } else {
                // 连播，每次设置currentIndex的值
                if (activity.currentIndex < activity.taskListView.getCount()) {
                    if (activity.currentIndex == activity.taskListView.getCount() - 1) {
                        activity.isConPause = false;
                        activity.isConPlay = false;
                    }
                    LogUtil.debug(activity.TAG, "currentIndex: " + activity.currentIndex);
                    activity.taskListView.performItemClick(
                        activity.taskListView.getChildAt(activity.currentIndex), activity.currentIndex, activity.taskListView.getAdapter().getItemId(activity.currentIndex)
                    );
                }
            }
        }
    }
}
