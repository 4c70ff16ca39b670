/*
 * Holds one unit row's views: title, subtitle, status and count texts, plus an icon and a badge
 * layout.
 */
package com.callalio.spokentraining.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class UnitHolder {
	TextView titleView;
	ImageView icon;
	TextView subtitleView;
	TextView statusView;
	TextView countView;
	RelativeLayout badgeLayout;
}
