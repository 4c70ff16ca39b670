/*
 * Caches one practice sentence row's texts, switch icon and container, linked to its
 * UnitPracticeAdapter, so the row can be refilled without new lookups.
 */
package com.callalio.spokentraining.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 单元自练句子列表项
 */
final class UnitPracticeViewHolder {
	final UnitPracticeAdapter adapter;

	UnitPracticeViewHolder(UnitPracticeAdapter adapter) {
		this.adapter = adapter;
	}

	TextView englishText;
	TextView chineseText;
	ImageView switchIcon;
	LinearLayout container;
}
