/*
 * Handles the verification-code request for BindPhoneActivity. The result of getResponseData is
 * discarded, so a successful response only closes the progress dialog. Every path closes the
 * dialog, and a ResponseException also shows its message.
 */
package com.callalio.spokentraining.activity.mine;

import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

final class CodeCallback extends AsyncHttpResponseHandler {
	final BindPhoneActivity activity;

	CodeCallback(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) {
		try {
			ResponseParser.getResponseData(response);
			activity.dismissProgress();
		} catch (JSONException e) {
			e.printStackTrace();
			activity.dismissProgress();
		} catch (ResponseException e) {
			e.printStackTrace();
			activity.showToast(e.getErrorMessage());
			activity.dismissProgress();
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		activity.showToast("");
		activity.dismissProgress();
	}
}
