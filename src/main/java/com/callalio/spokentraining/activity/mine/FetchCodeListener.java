/*
 * Confirm callback that closes the fragment's confirm dialog, then calls fetchInviteCode with
 * true.
 */
package com.callalio.spokentraining.activity.mine;

import com.callalio.spokentraining.util.ConfirmCallback;

/** 先获取邀请码，再分享 */
final class FetchCodeListener implements ConfirmCallback {
	final InviteFriendFragment fragment;

	FetchCodeListener(InviteFriendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm() {
		fragment.confirmDialog.dismiss();
		fragment.fetchInviteCode(true);
	}
}
