/*
 * Finishes RegisterActivity on click; nothing is saved or confirmed first.
 */
package com.callalio.spokentraining.activity.other;

import android.view.View;

/**
 * 标题栏返回
 */
final class RegisterBackListener implements View.OnClickListener {
	private final RegisterActivity activity;

	RegisterBackListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
