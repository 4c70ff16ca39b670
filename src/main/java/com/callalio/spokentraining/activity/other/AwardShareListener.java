/*
 * After a share callback, stores true in the activity's prefs under the current user's uid
 * followed by "share", so the flag is per user. It then calls refreshLotteryState.
 */
package com.callalio.spokentraining.activity.other;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.util.ShareCallback;

/** 分享成功后，解锁一次分享抽奖 */
final class AwardShareListener implements ShareCallback {
	final AwardActivity activity;

	AwardShareListener(AwardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callBack() {
		activity.prefs.putBoolean(MyApplication.getCurrentUser().getUid() + "share", true);
		activity.refreshLotteryState();
	}
}
