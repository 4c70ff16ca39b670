/*
 * Callback run by the confirm button of showActionDialog through ConfirmAdapter.
 */
package com.callalio.spokentraining.util;

public interface ConfirmCallback {

	public void onConfirm();

}
