/*
 * Receives the outcome of CommListLoadTask on the thread of this handler's Looper. CONN_NET_WORK
 * makes the flipper visible and then either shows child 0 and calls requestList, or shows child 1.
 * GET_FROM_LOCAL passes the list in msg.obj to showList.
 */
package com.callalio.spokentraining.activity.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

/**
 * 分类列表加载消息处理
 */
public class CommListHandler extends Handler {

	static final int CONN_NET_WORK = 1;// 连接网络
	static final int GET_FROM_LOCAL = 2;// 从本地获取数据

	private CommListActivity activity;

	public CommListHandler(CommListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case CONN_NET_WORK:
			activity.flipper.setVisibility(View.VISIBLE);
			// CommListLoadTask sets busy to true only when the local store is empty, so a request
			// is made only when nothing is cached and hasData is false.
			if (!activity.hasData && activity.busy) {
				activity.showFlipperChild(activity.flipper, 0);
				activity.requestList(null);
			} else {
				activity.showFlipperChild(activity.flipper, 1);
			}
			break;
		case GET_FROM_LOCAL:
			activity.showList((ArrayList) msg.obj);
			break;
		}
	}
}
