/*
 * Toggles playback of the selected item's audio. After preparePlayOrRecord(1), it stops a running
 * playback, or else resolves the item's file from book, unit and file name and plays it.
 */
package com.callalio.spokentraining.activity;

import android.view.View;

import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.LogUtil;

/**
 * 播放事件
 */
class TaskPlayClickListener implements View.OnClickListener {
    final TaskActivity activity;

    TaskPlayClickListener(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LogUtil.debug(activity.TAG, "click play btn");
        activity.preparePlayOrRecord(1);
        if (activity.isPlay) {
            // 停止播放
            activity.stopVideoSoundPool();
        } else {
            // 开始播放
            AppConfig ac = (AppConfig) activity.taskListAdapter.getItem(activity.currentIndex - 1);
            String fileName = ac.getPublisher();
            String audioPath = FileUtil.getAudioPath(activity.bookId, activity.unitId, fileName);
            activity.playVideoSoundPool(audioPath, activity);
        }
    }
}
