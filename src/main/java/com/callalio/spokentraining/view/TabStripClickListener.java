/*
 * Click listener bound to one page index; a click moves the given ViewPager to that page.
 */
package com.callalio.spokentraining.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 标签点击：切换到对应页
 */
public class TabStripClickListener implements View.OnClickListener {

	private ViewPager pager;
	private int position;

	public TabStripClickListener(ViewPager pager, int position) {
		this.pager = pager;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		pager.setCurrentItem(position);
	}
}
