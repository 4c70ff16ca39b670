/*
 * Click listener for the determine button of showConfirmDialog. It dismisses a non-null dialog
 * first, then calls determineClick on the shared callback.
 */
package com.callalio.spokentraining.util;

import android.app.Dialog;
import android.view.View;

final class DetermineClickListener implements android.view.View.OnClickListener {

	final Dialog dialog;
	final DialogClickCallback callback;

	DetermineClickListener(Dialog dialog, DialogClickCallback callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		if (dialog != null) {
			dialog.dismiss();
		}
		callback.determineClick();
	}
}
