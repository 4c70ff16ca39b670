/*
 * Title-bar back click for EditPersonalDataActivity: it logs a debug line under the activity's
 * tag, then finishes the activity.
 */
package com.callalio.spokentraining.activity.mine;

import android.view.View;

import com.callalio.spokentraining.util.LogUtil;

final class PersonalDataBackListener implements View.OnClickListener {
	final EditPersonalDataActivity activity;

	PersonalDataBackListener(EditPersonalDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LogUtil.debug(activity.TAG, "返回");
		activity.finish();
	}
}
