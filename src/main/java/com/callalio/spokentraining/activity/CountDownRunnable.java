/*
 * Ticks the record countdown once per second through the activity's handler, then signals
 * CountDownHandler with message 0x111.
 */
package com.callalio.spokentraining.activity;

import com.callalio.spokentraining.util.LogUtil;

/**
 * 录音倒计时
 */
class CountDownRunnable implements Runnable {
    final TestActivity activity;

    CountDownRunnable(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Example: with countNumber at 3, three runs show 3, 2 and 1, and the fourth run sees 0
        // and sends the message.
        if (activity.countNumber > 0) {
            LogUtil.debug(activity.TAG, "倒计时：" + activity.countNumber);
            activity.recordCountDownTextView.setText(activity.countNumber + "");
            activity.countNumber--;
            // Reposting itself keeps the loop going with no timer thread.
            activity.handler.postDelayed(this, 1000);
        } else {
            // 已经倒数完毕
            activity.handler.sendEmptyMessage(0x111);// 273
        }
    }
}
