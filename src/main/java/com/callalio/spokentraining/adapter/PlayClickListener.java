/*
 * Turns a View click into a PlayButtonListener call, passing the position that was fixed when the
 * listener was created.
 */
package com.callalio.spokentraining.adapter;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {

	final PlayButtonListener listener;
	/**
	 * The position is final, so each row position needs its own listener instance.
	 */
	final int position;

	PlayClickListener(PlayButtonListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public final void onClick(View paramView) {
		this.listener.playButtonClick(this.position);
	}
}
