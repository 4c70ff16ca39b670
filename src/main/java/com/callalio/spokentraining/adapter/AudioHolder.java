/*
 * Bundles the title, subtitle, play button and item layout views with the AudioAdapter passed in;
 * the view fields stay null until assigned.
 */
package com.callalio.spokentraining.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class AudioHolder {
	final AudioAdapter adapter;

	AudioHolder(AudioAdapter adapter) {
		this.adapter = adapter;
	}

	TextView titleView;
	TextView subtitleView;
	ImageView playButton;
	LinearLayout itemLayout;
}
