/*
 * Caches the icon view of one share-option row for its ShareAdapter.
 */
package com.callalio.spokentraining.adapter;

import android.widget.ImageView;

final class ShareViewHolder {
	ImageView icon;
	final ShareAdapter owner;

	ShareViewHolder(ShareAdapter owner) {
		this.owner = owner;
	}
}
