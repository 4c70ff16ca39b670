/*
 * Save action for EditGradeActivity, built on EditSaveListener with the grade-change failure
 * message. submit sends the new grade to the server. save writes the grade into the activity's
 * user and stores that user through userStore.
 */
package com.callalio.spokentraining.activity.mine;

import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.network.ApiClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

final class EditGradeRightListener extends EditSaveListener {
	private final EditGradeActivity activity;

	EditGradeRightListener(EditGradeActivity activity) {
		super(activity, "修改年级失败");
		this.activity = activity;
	}

	@Override
	void submit(String txt, AsyncHttpResponseHandler handler) throws RequestException {
		ApiClient.updateGrade(txt, handler);
	}

	@Override
	void save(String txt) {
		activity.user.setGrade(txt);
		activity.userStore.saveUserInfo(activity.user);
	}
}
