/*
 * Edits the current user's school through the shared one-field edit screen from EditDataActivity.
 * The commit listener rejects empty text, shows a progress dialog and sends the value with
 * ApiClient.updateSchool. When ResponseParser accepts the reply, the in-memory User gets the new
 * school, UserDatabase stores it, and control returns to EditPersonalDataActivity. userDb and user
 * are filled at the end of onCreate; this is enough because they are only read inside the network
 * callback after a click.
 */
package com.callalio.spokentraining.activity;

import com.callalio.spokentraining.activity.mine.EditPersonalDataActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.EditDataActivity;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.util.LogUtil;

import org.json.JSONException;

/**
 * 修改学校-activity
 */
public class EditSchoolActivity extends EditDataActivity {

	UserDatabase userDb;
	User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("修改学校", R.drawable.icon_back, 0,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						LogUtil.debug(TAG, "返回");
						finish();
					}
				}, 0, 0, null);

		setInputTip("学校：");
		setInputHint("请输入学校名称");
		setCommitListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.debug(TAG, "提交[ " + getValueTxt() + " ]");
				final String txt = getValueTxt();
				// Empty or null input stops here with a toast, so no request is sent and no
				// progress dialog is opened.
				if (TextUtils.isEmpty(txt)) {
					showToast("不能提交空数据");
					return;
				}
				// 提交修改
				try {
					showProgress("正在提交数据...");
					// A RequestException thrown by updateSchool itself lands in the outer catch,
					// which must close the progress dialog opened just above.
					ApiClient.updateSchool(txt, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							dismissProgress();
							try {
								// A reply that parses but is not OK leaves the screen open with no
								// message, because the progress dialog was already closed above.
								if (ResponseParser.isResponseOk(content)) {
									user.setSchool(getValueTxt());
									userDb.saveUserInfo(user);
									Intent intent = new Intent(
											EditSchoolActivity.this,
											EditPersonalDataActivity.class);
									// CLEAR_TOP finishes the activities above an existing
									// EditPersonalDataActivity in the task, this one included, so
									// the edit screen does not stay on the back stack.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								dismissProgress();
							} catch (ResponseException e) {
								e.printStackTrace();
								showToast(e.getErrorMessage());
								dismissProgress();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							showToast("修改学校失败");
							dismissProgress();
						}
					});
				} catch (RequestException e) {
					e.printStackTrace();
					showToast(e.getErrorMessage());
					dismissProgress();
				}
			}
		});
		userDb = new UserDatabase(this);
		user = MyApplication.getCurrentUser();
	}
	 private void init() {
			userDb = new UserDatabase(this);
			user = MyApplication.getCurrentUser();
		}
}
