/*
 * Cancel callback that dismisses InviteFriendFragment's confirmDialog and then calls the
 * fragment's share method.
 */
package com.callalio.spokentraining.activity.mine;

import com.callalio.spokentraining.util.CancelCallback;

/** 不获取邀请码，直接分享 */
final class ShareAnywayListener implements CancelCallback {
	final InviteFriendFragment fragment;

	ShareAnywayListener(InviteFriendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel() {
		fragment.confirmDialog.dismiss();
		fragment.share();
	}
}
