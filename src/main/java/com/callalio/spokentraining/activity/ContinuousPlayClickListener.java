/*
 * Toggles continuous playback from one button. It starts playback when idle or paused. While
 * running, it pauses unless the current item is at or near the end of the list, in which case it
 * stops.
 */
package com.callalio.spokentraining.activity;

import android.view.View;

/**
 * 连播点击事件
 */
class ContinuousPlayClickListener implements View.OnClickListener {
    final TaskActivity activity;

    ContinuousPlayClickListener(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 连播点击
        if (!activity.isConPlay) {
            activity.startConPlay();
        } else {
            if (activity.isConPause) {
                activity.startConPlay();
            } else {
                // currentIndex is the last clicked position plus one. With 5 items, values 1 to 3
                // pause, while 4 or 5 stop playback.
                if (activity.currentIndex < activity.taskListView.getCount() - 1) {
                    activity.pauseConPlay();
                } else {
                    activity.stopConPlay();
                }
            }
        }
    }
}
