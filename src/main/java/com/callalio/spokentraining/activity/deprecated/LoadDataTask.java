/*
 * Background task that loads the fragment's cached course list, keyed by fragmentIndex, and posts
 * the outcome to the fragment's GradeHandler. A null or empty result sets reloadRequested and
 * sends CONN_NET_WORK. A non-empty result clears the flag and sends GET_FROM_LOCAL with the list
 * attached.
 */
package com.callalio.spokentraining.activity.deprecated;

import android.os.Message;

import java.util.ArrayList;

/**
 * 从本地数据库读取年级课程列表
 */
public class LoadDataTask implements Runnable {

	private GradeBaseFragment fragment;

	public LoadDataTask(GradeBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ArrayList list = fragment.dataManager.loadDetails(String
				.valueOf(fragment.fragmentIndex));
		Message msg = fragment.handler.obtainMessage();
		if (list == null || list.size() == 0) {
			// The flag is written before sendMessage, so GradeHandler reads the new value when it
			// handles CONN_NET_WORK.
			fragment.reloadRequested = true;
			msg.what = GradeHandler.CONN_NET_WORK;
		} else {
			fragment.reloadRequested = false;
			msg.what = GradeHandler.GET_FROM_LOCAL;
			msg.obj = list;
		}
		fragment.handler.sendMessage(msg);
	}
}
