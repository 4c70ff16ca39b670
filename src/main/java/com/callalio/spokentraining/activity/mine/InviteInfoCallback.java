/*
 * Copies invite info from the reply onto InviteFriendFragment's user, saves the user, and redraws
 * the invite count and the invite-code area. Parse errors are only printed, and server-reported
 * errors show a toast. No failure override exists, so network failures get the base
 * AsyncHttpResponseHandler behaviour.
 */
package com.callalio.spokentraining.activity.mine;

import android.text.TextUtils;
import android.view.View;

import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

final class InviteInfoCallback extends AsyncHttpResponseHandler {
	final InviteFriendFragment fragment;

	InviteInfoCallback(InviteFriendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String content) {
		try {
			// 更新邀请人数和邀请码
			ResponseParser.parseInviteInfo(content, fragment.user);
			fragment.userManager.saveUserInfo(fragment.user);
			fragment.inviteCountText.setText("我已邀请：" + fragment.user.getInviteCount() + "人");
			// With no stored code the get-code button replaces the code text; the two views are
			// always toggled as a pair.
			if (TextUtils.isEmpty(fragment.user.getInviteCode())) {
				fragment.inviteCodeText.setVisibility(View.GONE);
				fragment.getCodeButton.setVisibility(View.VISIBLE);
			} else {
				fragment.inviteCodeText.setVisibility(View.VISIBLE);
				fragment.inviteCodeText.setText(fragment.user.getInviteCode());
				fragment.getCodeButton.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
			fragment.showToast(e.getErrorMessage());
		}
	}
}
