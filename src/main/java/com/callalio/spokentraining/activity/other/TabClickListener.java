/*
 * Holds a fixed page index and, when clicked, makes that index the current item of
 * TabHostActivity's viewPager.
 */
package com.callalio.spokentraining.activity.other;

import android.view.View;

/**
 * 底部标签点击：切换页面
 */
final class TabClickListener implements View.OnClickListener {
	private final TabHostActivity activity;
	private final int index;

	TabClickListener(TabHostActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(index);
	}
}
