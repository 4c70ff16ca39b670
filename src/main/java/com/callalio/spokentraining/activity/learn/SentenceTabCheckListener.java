/*
 * Moves the pager of SentenceTaskActivity to the checked tab and highlights it.
 */
package com.callalio.spokentraining.activity.learn;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 点击tab切换句子
 */
class SentenceTabCheckListener implements RadioGroup.OnCheckedChangeListener {
	final SentenceTaskActivity activity;

	SentenceTabCheckListener(SentenceTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = 0;
		// Takes the first checked button among the first sentenceCount children, or 0 if none is
		// checked. tabClicked is set only when the page really changes, so the page listener skips
		// its scroll.
		for (int i = 0; i < activity.sentenceCount; i++) {
			if (((RadioButton) group.getChildAt(i)).isChecked()) {
				index = i;
				break;
			}
		}
		activity.tabClicked = index != activity.viewPager.getCurrentItem();
		activity.viewPager.setCurrentItem(index);
		activity.highlightTab(index);
	}
}
