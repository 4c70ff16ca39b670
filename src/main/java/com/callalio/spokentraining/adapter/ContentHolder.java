/*
 * Caches one content row's three text views so rebinding skips the findViewById lookups.
 */
package com.callalio.spokentraining.adapter;

import android.widget.TextView;

final class ContentHolder {
	final ContentAdapter adapter;

	ContentHolder(ContentAdapter adapter) {
		this.adapter = adapter;
	}

	TextView titleView;
	TextView subtitleView;
	TextView extraView;
}
