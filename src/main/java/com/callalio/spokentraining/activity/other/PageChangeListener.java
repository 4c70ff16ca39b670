/*
 * Keeps the bottom tabs in step with the ViewPager. Each selection marks exactly one of homeTab,
 * courseTab and mineTab for positions 0, 1 and 2, and any other position clears all three. Scroll
 * callbacks are ignored.
 */
package com.callalio.spokentraining.activity.other;

import android.support.v4.view.ViewPager;

/**
 * 页面切换：更新底部标签的选中状态
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final TabHostActivity activity;

	PageChangeListener(TabHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.homeTab.setSelected(position == 0);
		activity.courseTab.setSelected(position == 1);
		activity.mineTab.setSelected(position == 2);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
