/*
 * Moves the pager of ReviewsTypeFragment to the first checked tab among sentenceCount children, or
 * to 0 if none is checked. It also highlights that tab. tabClicked is always set, so
 * PageChangeListener skips its scroll for this change.
 */
package com.callalio.spokentraining.activity.learn;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 点击tab切换复习题目
 */
class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
	final ReviewsTypeFragment fragment;

	TabCheckListener(ReviewsTypeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = 0;
		for (int i = 0; i < fragment.sentenceCount; i++) {
			if (((RadioButton) group.getChildAt(i)).isChecked()) {
				index = i;
				break;
			}
		}
		fragment.tabClicked = true;
		fragment.viewPager.setCurrentItem(index);
		fragment.highlightButton(index);
	}
}
