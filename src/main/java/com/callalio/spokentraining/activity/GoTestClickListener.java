/*
 * Opens the test screen for the same unit, passing title, book id and unit id under the keys
 * TestActivity reads in onCreate. It then finishes this activity, so going back does not return
 * here.
 */
package com.callalio.spokentraining.activity;

import android.content.Intent;
import android.view.View;

import com.callalio.spokentraining.util.LogUtil;

/**
 * 实战测试点击事件
 */
class GoTestClickListener implements View.OnClickListener {
    final TaskActivity activity;

    GoTestClickListener(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LogUtil.debug(activity.TAG, "go to test!");
        Intent intent = new Intent(activity, TestActivity.class);
        intent.putExtra("title", activity.unitTitle);
        intent.putExtra("bookId", activity.bookId);
        intent.putExtra("unitId", activity.unitId);

        activity.go(intent);
        activity.finish();
    }
}
