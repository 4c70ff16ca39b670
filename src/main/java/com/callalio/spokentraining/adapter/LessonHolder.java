/*
 * Caches the seven views of one lesson row, from root layout to badge icon, so rebinding a
 * recycled row skips findViewById.
 */
package com.callalio.spokentraining.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class LessonHolder {
	final LessonAdapter adapter;

	LessonHolder(LessonAdapter adapter) {
		this.adapter = adapter;
	}

	LinearLayout root;
	LinearLayout statusLayout;
	TextView titleView;
	TextView subtitleView;
	FrameLayout badgeLayout;
	TextView timeView;
	ImageView badgeIcon;
}
