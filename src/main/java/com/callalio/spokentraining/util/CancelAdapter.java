/*
 * Adapts a view click to a CancelCallback: each click calls onCancel, and no dialog is dismissed
 * here.
 */
package com.callalio.spokentraining.util;

import android.view.View;

final class CancelAdapter implements android.view.View.OnClickListener {

	final CancelCallback callback;

	CancelAdapter(CancelCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		callback.onCancel();
	}
}
