/*
 * Share callback for ShareActivity that calls loadShareContent when the share reports back.
 */
package com.callalio.spokentraining.activity.other;

import com.callalio.spokentraining.util.ShareCallback;

/** 分享成功后领取苹果币 */
final class ShareActivityShareListener implements ShareCallback {
	final ShareActivity activity;

	ShareActivityShareListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callBack() {
		activity.loadShareContent();
	}
}
