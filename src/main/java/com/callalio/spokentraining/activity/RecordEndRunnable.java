/*
 * Runnable that shows a short toast on the activity saying recording has ended. It changes no
 * state.
 */
package com.callalio.spokentraining.activity;

import android.widget.Toast;

/**
 * 录音结束
 */
class RecordEndRunnable implements Runnable {
    final TestActivity activity;

    RecordEndRunnable(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "录音结束", Toast.LENGTH_SHORT).show();
    }
}
