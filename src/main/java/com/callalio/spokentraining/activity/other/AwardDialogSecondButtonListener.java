/*
 * On confirm, closes the dialog when one was given and then calls AwardActivity.drawLottery with
 * 1. The draw therefore runs even when no dialog was given.
 */
package com.callalio.spokentraining.activity.other;

import android.app.Dialog;

import com.callalio.spokentraining.util.ConfirmCallback;

/** 苹果币抽奖确认框：确定后用苹果币抽奖 */
final class AwardDialogSecondButtonListener implements ConfirmCallback {
	final AwardActivity activity;
	final Dialog dialog;

	AwardDialogSecondButtonListener(AwardActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onConfirm() {
		if (dialog != null) {
			dialog.dismiss();
		}
		activity.drawLottery(1);
	}
}
