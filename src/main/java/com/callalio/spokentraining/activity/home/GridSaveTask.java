/*
 * Writes a list of listen items to the fragment's local database. It is a Runnable so the write
 * can run off the UI thread; GridLoadTask does the matching read.
 */
package com.callalio.spokentraining.activity.home;

import java.util.ArrayList;

/**
 * 九宫格数据存入本地数据库
 */
public class GridSaveTask implements Runnable {

	private TabHomeFragment fragment;
	private ArrayList list;

	public GridSaveTask(TabHomeFragment fragment, ArrayList list) {
		this.fragment = fragment;
		this.list = list;
	}

	@Override
	public void run() {
		fragment.listenDatabase.saveListens(list);
	}
}
