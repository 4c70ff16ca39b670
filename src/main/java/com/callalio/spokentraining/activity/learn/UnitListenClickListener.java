/*
 * Listen option in the unit action dialog: opens the sliding practice screen on the activity, then
 * dismisses the dialog.
 */
package com.callalio.spokentraining.activity.learn;

import android.app.Dialog;
import android.view.View;

/**
 * 单元选择框：听一听
 */
public class UnitListenClickListener implements View.OnClickListener {

	private UnitActivity activity;
	private Dialog dialog;

	public UnitListenClickListener(UnitActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.openSlidingPractice();
		dialog.dismiss();
	}
}
