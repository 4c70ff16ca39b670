/*
 * Turns the outcome of the local load in LoadDataTask into fragment updates on the thread of this
 * handler's Looper. A CONN_NET_WORK message either shows flipper child 0 and starts a network
 * fetch, or shows child 1. A GET_FROM_LOCAL message hands the list in msg.obj to showList. Other
 * what values are ignored.
 */
package com.callalio.spokentraining.activity.deprecated;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * 年级课程列表加载消息处理
 */
public class GradeHandler extends Handler {

	static final int CONN_NET_WORK = 1;// 连接网络
	static final int GET_FROM_LOCAL = 2;// 从本地获取数据

	private GradeBaseFragment fragment;

	public GradeHandler(GradeBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case CONN_NET_WORK:
			// A fetch starts only when the fragment holds no data and LoadDataTask found the local
			// store empty, because that is when it sets reloadRequested.
			if (!fragment.hasData && fragment.reloadRequested) {
				fragment.switchView(fragment.viewFlipper, 0);
				fragment.fetchDetails(null);
			} else {
				fragment.switchView(fragment.viewFlipper, 1);
			}
			break;
		case GET_FROM_LOCAL:
			fragment.showList((ArrayList) msg.obj);
			break;
		}
	}
}
