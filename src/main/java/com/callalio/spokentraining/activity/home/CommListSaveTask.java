/*
 * Runnable that CommListRequestCallback runs on a new thread. It stores the list in the activity's
 * dataStore and then dismisses the activity's progress indicator.
 */
package com.callalio.spokentraining.activity.home;

import java.util.ArrayList;

/**
 * 分类列表存入本地数据库
 */
public class CommListSaveTask implements Runnable {

	private CommListActivity activity;
	private ArrayList list;

	public CommListSaveTask(CommListActivity activity, ArrayList list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void run() {
		activity.dataStore.saveDetails(list);
		activity.dismissProgress();
	}
}
