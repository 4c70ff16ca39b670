/*
 * Saves an edited school name for an EditSchoolActivity: submit sends the text to the server
 * through ApiClient.updateSchool, and save puts it into the activity's user object and stores that
 * user through the activity's userManager.
 */
package com.callalio.spokentraining.activity.mine;

import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.network.ApiClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

final class SchoolSaveListener extends EditSaveListener {
	private final EditSchoolActivity activity;

	SchoolSaveListener(EditSchoolActivity activity) {
		super(activity, "修改学校失败");
		this.activity = activity;
	}

	@Override
	void submit(String txt, AsyncHttpResponseHandler handler) throws RequestException {
		ApiClient.updateSchool(txt, handler);
	}

	@Override
	void save(String txt) {
		activity.user.setSchool(txt);
		activity.userManager.saveUserInfo(activity.user);
	}
}
