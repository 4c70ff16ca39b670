/*
 * On each progress message, advances the play progress ring to the elapsed time and switches the
 * current item's icon to its stop image.
 */
package com.callalio.spokentraining.activity;

import android.os.Handler;
import android.os.Message;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.util.LogUtil;

/**
 * 控制播放进度
 */
class PlayProgressHandler extends Handler {
    final TaskActivity activity;

    PlayProgressHandler(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.getData() != null) {
            if (activity.circleProgressPlay != null) {
                // The "time" value is in milliseconds and becomes whole seconds plus one: 2500
                // gives 3, and a missing key reads as 0 and gives 1.
                activity.currentPlayTime = msg.getData().getInt("time") / 1000 + 1;
                LogUtil.debug(activity.TAG, "当前播放时间"+ activity.currentPlayTime);
                activity.circleProgressPlay
                        .startProgress(activity.currentPlayTime);
            }
            activity.currentPlayImg
                    .setImageResource(R.drawable.icon_task_play_stop);
        }
    }
}
