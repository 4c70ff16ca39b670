/*
 * Holds the view references for one history row: cover, title, progress strip, and the jump and
 * delete controls.
 */
package com.callalio.spokentraining.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.callalio.spokentraining.view.StripProgressBar;

final class HistoryHolder {
	ImageView cover;
	TextView title;
	StripProgressBar progressBar;
	TextView jumpButton;
	ImageView deleteButton;
}
