/*
 * Slides the content area of SuperAwesomeCardFragment in with the bottom-show animation and makes
 * it visible. It also switches the loop button to its close image; this is the counterpart of
 * HideContentRunnable.
 */
package com.callalio.spokentraining.activity.learn;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.callalio.spokentraining.R;

/**
 * 显示内容区域
 */
class ShowContentRunnable implements Runnable {
	final SuperAwesomeCardFragment fragment;

	ShowContentRunnable(SuperAwesomeCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.contentLayout.setAnimation(AnimationUtils.loadAnimation(
				fragment.getActivity(), R.anim.translate_bottom_show));
		fragment.contentLayout.setVisibility(View.VISIBLE);
		fragment.loopButton.setImageResource(R.drawable.bottom_close_selector);
	}
}
