/*
 * Click listener for the cancel button of showConfirmDialog. It dismisses the dialog when one was
 * given, then calls cancelClick on the shared callback.
 */
package com.callalio.spokentraining.util;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {

	final Dialog dialog;
	final DialogClickCallback callback;

	CancelClickListener(Dialog dialog, DialogClickCallback callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		if (dialog != null) {
			dialog.dismiss();
		}
		callback.cancelClick();
	}
}
