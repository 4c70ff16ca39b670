/*
 * Close-button handler that dismisses the given dialog, and does nothing if the dialog is null.
 */
package com.callalio.spokentraining.activity.learn;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭单元列表（课程介绍）对话框
 */
public class UnitListDialogCloseListener implements View.OnClickListener {

	private UnitActivity activity;
	private Dialog dialog;

	public UnitListDialogCloseListener(UnitActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
