/*
 * Runnable that HomeDetailCallback starts on a new thread. It writes the parsed course list to the
 * fragment's dataManager and then dismisses the fragment's progress indicator.
 */
package com.callalio.spokentraining.activity.deprecated;

import java.util.ArrayList;

/**
 * 年级课程列表存入本地数据库
 */
public class SaveDetailsTask implements Runnable {

	private GradeBaseFragment fragment;
	private ArrayList list;

	public SaveDetailsTask(GradeBaseFragment fragment, ArrayList list) {
		this.fragment = fragment;
		this.list = list;
	}

	@Override
	public void run() {
		fragment.dataManager.saveDetails(list);
		fragment.dismissProgress();
	}
}
