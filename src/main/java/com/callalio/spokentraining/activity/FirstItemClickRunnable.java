/*
 * Simulates a tap on the list's first item by passing its first child view, position 0 and the
 * adapter's id for that position to performItemClick, so the item click listener runs for it.
 */
package com.callalio.spokentraining.activity;

import com.callalio.spokentraining.util.LogUtil;

/**
 * 第一个ListView Item的点击事件
 */
class FirstItemClickRunnable implements Runnable {
    final TaskActivity activity;

    FirstItemClickRunnable(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LogUtil.error(activity.TAG, "child count: " + activity.taskListView.getChildCount());
        activity.taskListView.performItemClick(
            activity.taskListView.getChildAt(0), 0,
            activity.taskListView.getAdapter().getItemId(0)
        );
    }
}
