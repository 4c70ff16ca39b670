/*
 * Caches one task row's views for its TaskListAdapter, so texts, the score and the fail icon can
 * be refilled without looking the views up again.
 */
package com.callalio.spokentraining.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class TaskViewHolder {
	final TaskListAdapter adapter;

	TaskViewHolder(TaskListAdapter adapter) {
		this.adapter = adapter;
	}

	LinearLayout container;
	LinearLayout detailLayout;
	TextView englishText;
	TextView chineseText;
	FrameLayout recordLayout;
	TextView scoreText;
	ImageView failIcon;
}
