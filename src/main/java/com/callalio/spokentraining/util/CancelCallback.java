/*
 * Callback run by the cancel button of showActionDialog through CancelAdapter.
 */
package com.callalio.spokentraining.util;

public interface CancelCallback {

	public void onCancel();

}
