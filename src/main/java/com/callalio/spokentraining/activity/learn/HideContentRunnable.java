/*
 * Slides the content area of SuperAwesomeCardFragment out with the bottom-hide animation and makes
 * it invisible, so its layout space is kept. It also switches the loop button to its open image;
 * ShowContentRunnable does the reverse.
 */
package com.callalio.spokentraining.activity.learn;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.callalio.spokentraining.R;

/**
 * 隐藏内容区域
 */
class HideContentRunnable implements Runnable {
	final SuperAwesomeCardFragment fragment;

	HideContentRunnable(SuperAwesomeCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.contentLayout.setAnimation(AnimationUtils.loadAnimation(
				fragment.getActivity(), R.anim.translate_bottom_hide));
		fragment.contentLayout.setVisibility(View.INVISIBLE);
		fragment.loopButton.setImageResource(R.drawable.bottom_open_selector);
	}
}
