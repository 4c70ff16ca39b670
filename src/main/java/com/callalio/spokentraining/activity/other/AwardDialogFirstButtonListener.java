/*
 * Closes the given dialog on cancel, checking first for null so a listener built without a dialog
 * does nothing. No lottery draw happens on this path.
 */
package com.callalio.spokentraining.activity.other;

import android.app.Dialog;

import com.callalio.spokentraining.util.CancelCallback;

/** 苹果币抽奖确认框：取消 */
final class AwardDialogFirstButtonListener implements CancelCallback {
	final AwardActivity activity;
	final Dialog dialog;

	AwardDialogFirstButtonListener(AwardActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onCancel() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
