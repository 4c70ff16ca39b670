/*
 * Routes test-screen messages: RECORD_FINISH advances to the next sentence, START_LOAD is ignored,
 * and NO_SOUND restarts recording and clears the no-sound flag.
 */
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
        if (msg.what == TestActivity.RECORD_FINISH) {
            // obj must be a numeric String, such as "80" sent by ResultRunnable, or parsing
            // throws.
            activity.nextPage(Double.parseDouble((String) msg.obj));

        } else if (msg.what == TestActivity.START_LOAD) {
            // 加载中不做处理
        } else if (msg.what == TestActivity.NO_SOUND) {
            activity.startRecord();
            activity.mNoSound = false;
        }
    }
}
