/*
 * Finishes ResetPasswordActivity when the title-bar back view is clicked; nothing else happens.
 */
package com.callalio.spokentraining.activity.other;

import android.view.View;

/**
 * 标题栏返回
 */
final class ResetPasswordBackListener implements View.OnClickListener {
	private final ResetPasswordActivity activity;

	ResetPasswordBackListener(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
