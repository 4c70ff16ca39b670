/*
 * Keeps the sentence tab strip of SentenceTaskActivity in step with the pager. currentPage is
 * stored one-based, so page 0 becomes 1.
 */
package com.callalio.spokentraining.activity.learn;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

/**
 * 翻页时同步tab
 */
class SentencePageChangeListener implements ViewPager.OnPageChangeListener {
	final SentenceTaskActivity activity;

	SentencePageChangeListener(SentenceTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPage = position + 1;
		activity.highlightTab(position);
		RadioButton radioButton = (RadioButton) activity.tabGroup.getChildAt(position);
		// Checking the button fires SentenceTabCheckListener. The pager is already on this index,
		// so that listener leaves tabClicked false.
		radioButton.setChecked(true);
		if (activity.tabClicked) {
			activity.tabClicked = false;
		} else {
			if (position >= 0 && position <= 4) {
				activity.tabScroll.scrollTo(0, 0);
			}
			if (position > 4) {
				// After a swipe, pages 0 to 4 scroll to the start. Page 6 scrolls (6-4) tab
				// widths, which is two.
				activity.tabScroll.scrollTo((position - 4) * radioButton.getMeasuredWidth(), 0);
			}
		}
	}
}
