/*
 * Caches the English, Chinese and score texts of one test-result row for its adapter.
 */
package com.callalio.spokentraining.adapter;

import android.widget.TextView;

final class TestResultViewHolder {
	final TestResultListAdapter adapter;

	TestResultViewHolder(TestResultListAdapter adapter) {
		this.adapter = adapter;
	}

	TextView englishText;
	TextView chineseText;
	TextView scoreText;
}
