package com.callalio.spokentraining.activity.learn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callalio.spokentraining.util.LogUtil;

public class SuperAwesomeCardFragment$PauseBroadcast extends BroadcastReceiver {
    final SuperAwesomeCardFragment fragment;

    public SuperAwesomeCardFragment$PauseBroadcast(SuperAwesomeCardFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.isPlaying) {
            // 音频正在播放中，暂停播放。
            fragment.pausePlayback();
            fragment.scheduleProgressUpdate();
        } else {
            LogUtil.debug("SuperAwesomeCardFragment", "onReceive not isPlay");
            // 播放已经停止或暂停，不做任何事情。
        }
    }
}
