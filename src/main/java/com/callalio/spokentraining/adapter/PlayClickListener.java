package com.callalio.spokentraining.adapter;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {

	final AudioAdapter adapter;
	final int position;

	PlayClickListener(AudioAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View paramView) {
		this.adapter.playListener.playButtonClick(this.position);
	}
}
