/*
 * Handles the reply to submitting an inviter in InvitePeopleMsgFragment. On success it stores a
 * flag keyed by the user's uid plus "invite", flips to the reward page and shows a toast. Server
 * errors show their message, parse errors are only printed, and a network failure shows a failure
 * toast.
 */
package com.callalio.spokentraining.activity.mine;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

final class InvitePostCallback extends AsyncHttpResponseHandler {
	final InvitePeopleMsgFragment fragment;

	InvitePostCallback(InvitePeopleMsgFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String content) {
		try {
			if (ResponseParser.isSuccess(content)) {
				// 记录已提交邀请人，显示奖励页
				fragment.prefs.putBoolean(fragment.user.getUid() + "invite", true);
				fragment.flipper.setDisplayedChild(1);
				fragment.rewardImage.setImageResource(R.drawable.invite_submit_normal);
				fragment.showToast("提交成功");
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
		fragment.showToast("提交失败");
	}
}
