/*
 * Click listener that closes the test activity by calling finish, whatever view was clicked.
 */
package com.callalio.spokentraining.activity;

import android.view.View;

/**
 * finish按钮
 */
class FinishClickListener implements View.OnClickListener {
    final TestActivity activity;

    FinishClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
