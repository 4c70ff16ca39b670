/*
 * Keeps the tab strip of ReviewsTypeFragment in step with the pager. Each selected page updates
 * selectedIndex and the highlighted tab.
 */
package com.callalio.spokentraining.activity.learn;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

/**
 * 复习题目翻页时同步tab
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final ReviewsTypeFragment fragment;

	PageChangeListener(ReviewsTypeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		fragment.selectedIndex = position;
		fragment.highlightButton(position);
		RadioButton radioButton = (RadioButton) fragment.radioGroup.getChildAt(position);
		// tabClicked is set by TabCheckListener, and this clears it once without scrolling. After
		// a swipe, pages 0 to 4 reset the strip to its start, and later pages scroll one tab width
		// past the current offset.
		if (fragment.tabClicked) {
			fragment.tabClicked = false;
		} else {
			if (position >= 0 && position <= 4) {
				fragment.scrollView.scrollTo(0, 0);
			}
			if (position > 4) {
				fragment.scrollView.scrollTo(fragment.scrollView.getScrollX() + radioButton.getMeasuredWidth(), 0);
			}
		}
	}
}
