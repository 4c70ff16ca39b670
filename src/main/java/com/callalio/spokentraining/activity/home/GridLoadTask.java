/*
 * Runs off the UI thread to read the saved listen items and posts the result to the fragment's
 * handler. A null or empty list asks the handler to go to the network. Otherwise the list travels
 * in msg.obj with GET_FROM_LOCAL.
 */
package com.callalio.spokentraining.activity.home;

import android.os.Message;

import java.util.ArrayList;

/**
 * 从本地数据库读取九宫格数据
 */
public class GridLoadTask implements Runnable {

	private TabHomeFragment fragment;

	public GridLoadTask(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ArrayList list = fragment.listenDatabase.getListens();
		Message msg = fragment.handler.obtainMessage();
		if (list == null || list.size() == 0) {
			msg.what = TabHomeHandler.CONN_NET_WORK;
		} else {
			msg.what = TabHomeHandler.GET_FROM_LOCAL;
			msg.obj = list;
		}
		fragment.handler.sendMessage(msg);
	}
}
