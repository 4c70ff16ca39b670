/*
 * Hides the play controls. The fragment's click handler posts this to a Handler; it then slides
 * the panel down with the hide animation, makes it invisible and sets the toggle icon to its open
 * state.
 */
package com.callalio.spokentraining.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.callalio.spokentraining.R;

class HidePlayLayoutRunnable implements Runnable {
	private final SuperAwesomeCardFragment fragment;

	HidePlayLayoutRunnable(SuperAwesomeCardFragment f) {
		fragment = f;
	}

	@Override
	public void run(){
		fragment.playLayout.setAnimation(AnimationUtils.loadAnimation(
						fragment.getActivity(), R.anim.translate_bottom_hide));
		fragment.playLayout.setVisibility(View.INVISIBLE);
		fragment.bottomHidden.setImageResource(R.drawable.bottom_open_selector);
	}
}
