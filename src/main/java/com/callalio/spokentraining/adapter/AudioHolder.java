package com.callalio.spokentraining.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class AudioHolder {
	final AudioAdapter adapter;

	private AudioHolder(AudioAdapter adapter) {
		this.adapter = adapter;
	}

	AudioHolder(AudioAdapter adapter, byte unused) {
		this(adapter);
	}

	TextView titleView;
	TextView subtitleView;
	ImageView playButton;
	LinearLayout itemLayout;
}
