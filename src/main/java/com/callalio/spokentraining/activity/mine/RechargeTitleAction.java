/*
 * Title-bar back click for RechargeActivity: it writes a debug log under the activity's tag, then
 * finishes the activity.
 */
package com.callalio.spokentraining.activity.mine;

import android.view.View;

import com.callalio.spokentraining.util.LogUtil;

final class RechargeTitleAction implements View.OnClickListener {
	final RechargeActivity activity;

	RechargeTitleAction(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LogUtil.debug(activity.TAG, "返回");
		activity.finish();
	}
}
