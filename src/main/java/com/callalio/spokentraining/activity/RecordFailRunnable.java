/*
 * Runnable that shows a short toast saying recording failed and asking the user to allow this
 * app's recording permission.
 */
package com.callalio.spokentraining.activity;

import android.widget.Toast;

/**
 * 录音失败
 */
class RecordFailRunnable implements Runnable {
    final TestActivity activity;

    RecordFailRunnable(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "录音失败，请设置本软件的录音权限为允许状态！", Toast.LENGTH_SHORT).show();
    }
}
