/*
 * Dispatches the result of loading the home grid on the thread of this handler's Looper.
 * CONN_NET_WORK calls requestGridList with null, and GET_FROM_LOCAL hands the list in msg.obj to
 * showGridList. Other what values are ignored.
 */
package com.callalio.spokentraining.activity.home;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * 九宫格数据加载消息处理
 */
public class TabHomeHandler extends Handler {

	static final int CONN_NET_WORK = 1;// 连接网络
	static final int GET_FROM_LOCAL = 2;// 从本地获取数据

	private TabHomeFragment fragment;

	public TabHomeHandler(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case CONN_NET_WORK:
			fragment.requestGridList(null);
			break;
		case GET_FROM_LOCAL:
			fragment.showGridList((ArrayList) msg.obj);
			break;
		}
	}
}
