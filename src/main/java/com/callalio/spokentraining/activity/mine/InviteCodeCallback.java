/*
 * Handles the server reply to an invite-code request made by InviteFriendFragment. A non-empty
 * code is stored on the fragment's user and saved through userManager. The code text then replaces
 * the get-code button. When the request came from a share attempt, the fragment's share method
 * runs afterwards. Parse errors are only printed, while server-reported errors also show their
 * message in a toast.
 */
package com.callalio.spokentraining.activity.mine;

import android.text.TextUtils;
import android.view.View;

import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

final class InviteCodeCallback extends AsyncHttpResponseHandler {
	final InviteFriendFragment fragment;
	// true代表是分享时获取邀请码
	final boolean isFromShare;

	InviteCodeCallback(InviteFriendFragment fragment, boolean isFromShare) {
		this.fragment = fragment;
		this.isFromShare = isFromShare;
	}

	@Override
	public void onSuccess(String content) {
		// Closing the progress here, before parsing, means it closes on every success path,
		// including parse and server errors.
		fragment.dismissProgress();
		try {
			String inviteCode = ResponseParser.parseInviteCode(content);
			if (!TextUtils.isEmpty(inviteCode)) {
				fragment.user.setInviteCode(inviteCode);
				fragment.userManager.saveUserInfo(fragment.user);
				fragment.inviteCodeText.setVisibility(View.VISIBLE);
				fragment.inviteCodeText.setText(inviteCode);
				fragment.getCodeButton.setVisibility(View.GONE);
			}
			// Sits outside the empty check, so sharing still proceeds when the reply carries no
			// code; an exception skips it.
			if (isFromShare) {
				fragment.share();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
			fragment.showToast(e.getErrorMessage());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		fragment.dismissProgress();
		fragment.showToast("获取邀请码失败");
	}
}
