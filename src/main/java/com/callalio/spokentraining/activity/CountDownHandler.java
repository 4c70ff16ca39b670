/*
 * Ends the record countdown on the handler's thread. When message 0x111 arrives and the activity's
 * exit flag is not set, it hides the countdown number, shows the recording tip and starts
 * recording.
 */
package com.callalio.spokentraining.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.callalio.spokentraining.R;

/**
 * 在主线程中等待倒计时结束
 */
class CountDownHandler extends Handler {
    final TestActivity activity;

    CountDownHandler(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A message that arrives after exit is set is dropped, so no recording starts then.
        if (!activity.exit) {
            switch (msg.what) {
                case 0x111:
                    activity.recordCountDownTextView.setVisibility(View.GONE);
                    activity.recordCountDownTipTextView.setText(activity.getResources().getString(R.string.tips_recordering));
                    activity.startRecord();
                    break;

                default:
                    break;
            }
        }
    }
}
