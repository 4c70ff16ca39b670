/*
 * Back navigation for ChangingActivity: logs the tap and finishes the activity.
 */
package com.callalio.spokentraining.activity.mine;

import android.view.View;

import com.callalio.spokentraining.util.LogUtil;

final class ChangingNavListener implements View.OnClickListener {
	final ChangingActivity activity;

	ChangingNavListener(ChangingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LogUtil.debug(activity.TAG, "返回");
		activity.finish();
	}
}
