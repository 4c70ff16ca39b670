/*
 * Adapts a view click to a ConfirmCallback: each click calls onConfirm and does not dismiss any
 * dialog itself.
 */
package com.callalio.spokentraining.util;

import android.view.View;

final class ConfirmAdapter implements android.view.View.OnClickListener {

	final ConfirmCallback callback;

	ConfirmAdapter(ConfirmCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		callback.onConfirm();
	}
}
