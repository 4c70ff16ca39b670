/*
 * Hides the task guide panel on any touch and stores false under "task_guide_function_flag" as the
 * not-show-again record. Returning true consumes the touch.
 */
package com.callalio.spokentraining.activity;

import android.view.MotionEvent;
import android.view.View;

import com.callalio.spokentraining.util.PrefsHelper;

/**
 * 操作介绍面板触摸后隐藏，并记录不再显示
 */
class TaskGuideTouchListener implements View.OnTouchListener {
    final TaskActivity activity;
    final PrefsHelper service;

    TaskGuideTouchListener(TaskActivity activity, PrefsHelper service) {
        this.activity = activity;
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.taskGuideFunction.setVisibility(View.GONE);
        PrefsHelper.putBoolean("task_guide_function_flag", false);
        return true;
    }
}
