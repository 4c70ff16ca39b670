package com.callalio.spokentraining.adapter;

import android.widget.TextView;

final class ContentHolder {
	final ContentAdapter adapter;

	private ContentHolder(ContentAdapter adapter) {
		this.adapter = adapter;
	}

	ContentHolder(ContentAdapter adapter, byte unused) {
		this(adapter);
	}

	TextView titleView;
	TextView subtitleView;
	TextView extraView;
}
