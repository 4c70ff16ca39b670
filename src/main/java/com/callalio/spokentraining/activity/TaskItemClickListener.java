/*
 * Selects one task item. It may stop continuous play, leaves only the clicked item enabled, stores
 * position plus one in currentIndex and lets the activity set up the clicked view.
 */
package com.callalio.spokentraining.activity;

import android.view.View;
import android.widget.AdapterView;

import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.util.LogUtil;

import java.util.ArrayList;

/**
 * task列表item点击事件
 */
class TaskItemClickListener implements AdapterView.OnItemClickListener {
    final TaskActivity activity;

    TaskItemClickListener(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.debug(activity.TAG, "listview item click: " + position);
        if (activity.isConPlay) {
            // Continuous play survives only a click on position currentIndex - 1 or currentIndex.
            // With currentIndex 3, positions 2 and 3 keep it running and any other stops it.
            if ((position + 1 < activity.currentIndex) || (position + 1 - activity.currentIndex > 1)) {
                // 手动点击列表停止连播
                LogUtil.debug(activity.TAG, "手动点击item, 停止连播");
                activity.stopConPlay();
            }
        }

        // 只有被点击的item处于选中状态
        ArrayList<AppConfig> configList = activity.taskListAdapter.getItems();

        for (int i = 0; i < configList.size(); i++) {
            configList.get(i).setEnabled(false);
        }
        AppConfig ac = configList.get(position);
        ac.setEnabled(true);

        activity.taskListAdapter.notifyDataSetChanged();

        activity.currentIndex = position + 1;

        activity.initTaskItem(view);
    }
}
