/*
 * Caches the views of one textbook row along with its CourseAdapter; only the adapter is set at
 * construction, and the view fields are filled afterwards.
 */
package com.callalio.spokentraining.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 教材列表项的控件缓存
 */
final class CourseViewHolder {
	final CourseAdapter adapter;
	RelativeLayout container;
	ImageView icon;
	TextView titleView;
	ImageView checkMark;

	CourseViewHolder(CourseAdapter adapter) {
		this.adapter = adapter;
	}
}
