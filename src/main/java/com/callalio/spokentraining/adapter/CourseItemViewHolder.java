/*
 * Holds the views of one course row so they can be reused without looking them up again.
 */
package com.callalio.spokentraining.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.callalio.spokentraining.view.StripProgressBar;

/**
 * 我的课程列表项的控件缓存
 */
final class CourseItemViewHolder {
	ImageView cover;
	TextView title;
	StripProgressBar progress;
	ImageView deleteButton;
}
