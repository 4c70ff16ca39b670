/*
 * Runnable that calls the fragment's loadHomeData each time it is run or posted.
 */
package com.callalio.spokentraining.activity.home;

/**
 * 主页启动后请求首页数据
 */
public class TabHomeStartTask implements Runnable {

	private TabHomeFragment fragment;

	public TabHomeStartTask(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadHomeData();
	}
}
