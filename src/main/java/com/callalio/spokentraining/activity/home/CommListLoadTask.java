/*
 * Reads the cached category list for titleIndex from the activity's dataStore and reports through
 * the activity's CommListHandler. A null or empty list sets busy to true and sends CONN_NET_WORK.
 * Otherwise busy is cleared and GET_FROM_LOCAL is sent with the list.
 */
package com.callalio.spokentraining.activity.home;

import android.os.Message;

import java.util.ArrayList;

/**
 * 从本地数据库读取分类列表
 */
public class CommListLoadTask implements Runnable {

	private CommListActivity activity;

	public CommListLoadTask(CommListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList list = activity.dataStore.loadDetails(String
				.valueOf(activity.titleIndex));
		Message msg = activity.handler.obtainMessage();
		if (list == null || list.size() == 0) {
			activity.busy = true;
			msg.what = CommListHandler.CONN_NET_WORK;
		} else {
			activity.busy = false;
			msg.what = CommListHandler.GET_FROM_LOCAL;
			msg.obj = list;
		}
		activity.handler.sendMessage(msg);
	}
}
