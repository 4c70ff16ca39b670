/*
 * Screen for changing the account password: onCreate sets a title bar whose back action finishes
 * the activity, inflates the form, and init wires the three fields and the commit button to this
 * activity. On commit, onClick trims the inputs and rejects an empty field, a new password that
 * does not match its repeat, or one outside 6 to 12 characters. Otherwise it shows a progress
 * message and sends the current and new passwords through ApiClient.changePassword. The response
 * handler checks the reply with ResponseParser and reports the outcome by toast. onFocusChange
 * hides each field's hint while it has focus and restores it afterwards.
 */
package com.callalio.spokentraining.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;

import org.json.JSONException;

public class AlterPasswordActivity extends TitleActivity implements OnClickListener,OnFocusChangeListener{
	
	
	
	private Button commit;
	/**
	 * Current, new and repeated password fields; their text is trimmed before every check, so
	 * leading or trailing spaces never count.
	 */
	private EditText currentPassword,newPassword,repeatNewPassword;
	
	private View view;
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //topbar menu click event
        setTopTitle("修改密码", R.drawable.icon_back, 0, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.debug(TAG, "返回");
				finish();
			}
		}, 0, 0, null);
        // The form is inflated without a parent and passed to setContent; init looks up its
        // widgets in this view, so init must run after it.
        view = LayoutInflater.from(this).inflate(R.layout.activity_alter_password, null, false);
    	setContent(view);
    	init();
    }
	private void init() {
		commit = (Button) view.findViewById(R.id.alter_password_commit);
		currentPassword = (EditText) view.findViewById(R.id.alter_password_current_password);
		newPassword = (EditText) view.findViewById(R.id.alter_password_new_password);
		repeatNewPassword = (EditText) view.findViewById(R.id.alter_password_repeat_new_password);
		commit.setOnClickListener(this);
		currentPassword.setOnFocusChangeListener(this);
		newPassword.setOnFocusChangeListener(this);
		repeatNewPassword.setOnFocusChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alter_password_commit:
			LogUtil.debug(TAG, "提交");
			String temp_current = currentPassword.getText().toString().trim();
			String temp_new = newPassword.getText().toString().trim();
			String temp_repeat = repeatNewPassword.getText().toString().trim();
			// Checks run in order: empty fields, then matching, then length. For example, "abc"
			// typed twice passes the match check but fails the length check because 3 < 6.
			if(isEmpty(temp_current, temp_new, temp_repeat)){
				showToast("请完善信息");
				break;
			}
			
			if(isSame(temp_new, temp_repeat)){
				// Both bounds are inclusive: 6 and 12 characters pass, while 5 or 13 fail. Only
				// the new password is measured, since the repeat already equals it.
				if(temp_new.length()<6 || temp_new.length()>12){
					showToast("请填写不少于6位且不多于12位的密码");
					break;
				}
				try {
					showProgress("正在提交数据...");
					ApiClient.changePassword(temp_current, temp_new, new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							LogUtil.debug(TAG, "[ "+ content+" ]");
							try {
								// The success toast is shown only when the parser accepts the
								// reply; a ResponseException instead shows the server's error
								// message.
								if(ResponseParser.isSuccessful(content)){
									showToast("修改成功");
									dismissProgress();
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
						
						/**
						 * 异常处理
						 */
						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							showToast("修改密码失败");
							dismissProgress();
						}
					});
				} catch (RequestException e) {
					e.printStackTrace();
					showToast(e.getErrorMessage());
					dismissProgress();
				}
			} else {
				showToast("新密码输入不一致");
			}
			break;
		}
	}
	
	private boolean isEmpty(String a,String b,String c){
		return (TextUtils.isEmpty(a) || TextUtils.isEmpty(b) || TextUtils.isEmpty(c));
	}
	
	private boolean isSame(String a,String b){
		// The comparison is case-sensitive, and a cannot be null because it comes from toString.
		return a.equals(b)?true: false;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText temp = (EditText) v;
		if(hasFocus){
			// The hint is saved in the tag so it can be restored when focus is lost; the restore
			// depends on focus having been gained first, because the tag is set only here.
			temp.setTag(temp.getHint().toString().trim());
			temp.setHint("");
		} else {
			temp.setHint(temp.getTag().toString().trim());
		}
	}

}
