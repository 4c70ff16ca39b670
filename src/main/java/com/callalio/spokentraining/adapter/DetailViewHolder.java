/*
 * Caches one detail row's image and title views, linked to its HomeDetailListAdapter.
 */
package com.callalio.spokentraining.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 详情列表item的ViewHolder
 */
final class DetailViewHolder {
	final HomeDetailListAdapter owner;

	DetailViewHolder(HomeDetailListAdapter owner) {
		this.owner = owner;
	}

	ImageView image;
	TextView title;
}
