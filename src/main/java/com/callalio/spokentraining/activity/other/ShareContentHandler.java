/*
 * Reads an integer gold amount from the share reply and shows it through
 * RewardDialogHelper.showReward, with 6 as the type argument. Progress closes on both success and
 * failure, and a failure first runs the base handler's onFailure. Parse errors are only printed,
 * while server errors show a toast.
 */
package com.callalio.spokentraining.activity.other;

import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.RewardDialogHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

final class ShareContentHandler extends AsyncHttpResponseHandler {
	final ShareActivity activity;

	ShareContentHandler(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		activity.dismissProgress();
		try {
			int gold = ResponseParser.parseIntData(content);
			RewardDialogHelper.showReward(activity, 6, gold);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
			BaseActivity.showToast(e.getErrorMessage());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		activity.dismissProgress();
	}
}
