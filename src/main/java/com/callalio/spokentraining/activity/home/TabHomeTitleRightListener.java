/*
 * Click handler that starts MoreActivity, using the home fragment's host activity as the context.
 */
package com.callalio.spokentraining.activity.home;

import android.content.Intent;
import android.view.View;

import com.callalio.spokentraining.activity.mine.MoreActivity;

/**
 * 主页标题栏右侧按钮：打开更多页面
 */
public class TabHomeTitleRightListener implements View.OnClickListener {

	private TabHomeFragment fragment;

	public TabHomeTitleRightListener(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), MoreActivity.class));
	}
}
