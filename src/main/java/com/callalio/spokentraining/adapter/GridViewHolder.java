/*
 * Caches one grid cell's image and title views, linked to its HomeGridAdapter.
 */
package com.callalio.spokentraining.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 九宫格item的ViewHolder
 */
final class GridViewHolder {
	final HomeGridAdapter owner;

	GridViewHolder(HomeGridAdapter owner) {
		this.owner = owner;
	}

	ImageView image;
	TextView title;
}
