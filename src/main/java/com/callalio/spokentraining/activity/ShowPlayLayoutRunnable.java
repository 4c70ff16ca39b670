/*
 * Shows the play controls. The fragment's click handler posts this to a Handler; it then slides
 * the panel up with the show animation, makes it visible and sets the toggle icon to its close
 * state.
 */
package com.callalio.spokentraining.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.callalio.spokentraining.R;

class ShowPlayLayoutRunnable implements Runnable {
	private final SuperAwesomeCardFragment fragment;

	ShowPlayLayoutRunnable(SuperAwesomeCardFragment f) {
		fragment = f;
	}

	@Override
	public void run(){
		fragment.playLayout.setAnimation(AnimationUtils.loadAnimation(
                fragment.getActivity(), R.anim.translate_bottom_show));
		fragment.playLayout.setVisibility(View.VISIBLE);
		fragment.bottomHidden.setImageResource(R.drawable.bottom_close_selector);
	}
}
