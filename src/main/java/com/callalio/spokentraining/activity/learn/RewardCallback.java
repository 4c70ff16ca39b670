/*
 * Handles the result of a reward request for SentenceFragment. When the server grants gold, the
 * fragment's mode picks the reward type and a stored flag, and then the reward dialog is shown.
 * Failures and parse errors are silent, apart from the printed stack trace.
 */
package com.callalio.spokentraining.activity.learn;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.util.RewardDialogHelper;

import org.json.JSONException;

/**
 * 奖励申请结果：获得金币时弹出奖励
 */
class RewardCallback extends AsyncHttpResponseHandler {
	final SentenceFragment fragment;

	RewardCallback(SentenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(Throwable error, String content) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(String content) {
		try {
			int gold = ResponseParser.getGold(content);
			LogUtil.debug(fragment.TAG, "apple [ " + gold + " ]");
			if (gold > 0) {
				int type = 0;
				// Mode 1, set for the five-full-scores case, gives type 5 and sets the flag keyed
				// by the unit id plus a fixed suffix. Mode 2, set when all sentences are scored,
				// gives type 2 and sets the plain unit-id flag. SubmitClickListener checks these
				// flags before it asks again; any other mode shows type 0.
				switch (fragment.mode) {
				case 1:
					LogUtil.debug(fragment.TAG, "满分奖励");
					type = 5;
					PrefsHelper.init(fragment.getActivity());
					PrefsHelper.putBoolean(fragment.unitId + "callalio.com", true);
					break;
				case 2:
					type = 2;
					PrefsHelper.init(fragment.getActivity());
					PrefsHelper.putBoolean(fragment.unitId, true);
					break;
				default:
					break;
				}
				RewardDialogHelper.showReward(fragment.activity, type, gold);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
		}
	}
}
