/*
 * Title-bar back click for AwardActivity: it logs a debug message under the activity's tag, then
 * finishes the activity.
 */
package com.callalio.spokentraining.activity.other;

import android.view.View;

import com.callalio.spokentraining.util.LogUtil;

final class AwardBackListener implements View.OnClickListener {
	final AwardActivity activity;

	AwardBackListener(AwardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LogUtil.debug(activity.TAG, "返回");
		activity.finish();
	}
}
