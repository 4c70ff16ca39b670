package com.callalio.spokentraining.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 切换题目
 */
class NextPageHandler extends Handler {
    final TestActivity activity;
    NextPageHandler(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 255) {// RECORD_FINISH
            activity.nextPage(Double.parseDouble((String) msg.obj));

        } else if (msg.what == 254) {// START_LOAD
            // 加载中不做处理
        } else if (msg.what == 253) {// NO_SOUND
            activity.startRecord();
            activity.mNoSound = false;
        }
    }
}
