/*
 * Binds a phone number to the locally stored user. The user enters a number and requests a
 * verification code, then submits the code. If the server returns an OK status, the stored user's
 * name is replaced by the phone number and saved. The number is captured only when a code is
 * requested, so commit sends that captured number, not the field's current text. Each request
 * shows a progress dialog before it starts and dismisses it in its callbacks or in the
 * request-exception path. Focus listeners hide each field's hint while it is being edited.
 */
package com.callalio.spokentraining.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.ListUtils;

import org.json.JSONException;

public class BindPhoneActivity extends TitleActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private Button getVerificationCode;
	private EditText phoneNumber;
	private EditText verificationCode;
	private Button commit;
	/**
	 * Assigned on every tap of the get-code button, even when validation then rejects it. It stays
	 * null until that first tap.
	 */
	String phone;
	private View view;
	String verificationCodeValue;
	UserDatabase userDb;
	User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTopTitle("", R.drawable.bac, 0, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.debug(TAG, "");
				finish();				
			}
		}, 0, 0,null);
		
		// Inflated without a parent and passed to setContent; init looks up the widgets through
		// this view.
		view = LayoutInflater.from(this).inflate(R.layout.u_bind_phone, null,
				false);
		this.setContent(view);
		// Read and written only in the bind-success callback.
		userDb = new UserDatabase(this);
		init(view);
	}

	/**
	 * 初始化界面
	 * 
	 * @param view
	 */
	private void init(View view) {
		commit = (Button) view.findViewById(R.id.btn_commit);
		verificationCode = (EditText) view
				.findViewById(R.id.et_verification_code);
		phoneNumber = (EditText) view.findViewById(R.id.et_phone_number);
		getVerificationCode = (Button) view
				.findViewById(R.id.btn_get_verification_code);
		commit.setOnClickListener(this);
		getVerificationCode.setOnClickListener(this);
		verificationCode.setOnFocusChangeListener(this);
		phoneNumber.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_verification_code:
			// Trimmed, then checked in order: empty first, then ListUtils.isPhoneNumber. The
			// request is sent only when both checks pass.
			phone = phoneNumber.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				showToast("");
			} else if (!ListUtils.isPhoneNumber(phone)) {
				showToast("");
			} else {
				showProgress("");
				sendRequestGetVerificationCode(phone);
			}
			break;
		case R.id.btn_commit:
			LogUtil.debug(TAG, "");
			verificationCodeValue = verificationCode.getText().toString()
					.trim();
			// Commit needs the number captured by an earlier code request and a non-empty code. A
			// null phone counts as empty for TextUtils.isEmpty.
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verificationCodeValue)){
				showToast("");
			} else {
				showProgress("");
				sendRequestBindPhone(phone, verificationCodeValue);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 发送绑定手机请求
	 * 
	 * @param phone
	 * @param verificationCodeValue
	 */
	private void sendRequestBindPhone(final String phone,
			String verificationCodeValue) {
		// phone is final because the anonymous callback reads it after this method returns.
		try {
			ApiClient.bindPhone(phone, verificationCodeValue,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							try {
								// On OK status, the user is reloaded from the database, its user
								// name is set to the phone, and it is written back before the
								// progress dialog is dismissed.
								if (ResponseParser.isStatusOk(response)) {
									showToast("");
									user = userDb.getUserInfo();
									user.setUserName(phone);
									userDb.saveUserInfo(user);
									BindPhoneActivity.this.dismissProgress();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								BindPhoneActivity.this.dismissProgress();
							} catch (ResponseException e) {
								e.printStackTrace();
								// The exception carries the server's error message, which is shown
								// as a toast.
								showToast(e.getErrorMessage());
								BindPhoneActivity.this.dismissProgress();
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							showToast("绑定手机失败");
							BindPhoneActivity.this.dismissProgress();
						}
					});
		} catch (RequestException e) {
			// ApiClient throws this before any callback runs, so the progress dialog must be
			// dismissed here as well.
			e.printStackTrace();
			showToast(e.getErrorMessage());
			dismissProgress();
		}

	}

	/**
	 * 发送请求获取验证码
	 * 
	 * @param phone
	 */
	private void sendRequestGetVerificationCode(final String phone) {
		try {
			ApiClient.requestVerificationCode(phone, "",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							try {
								// The returned data is discarded. The call only surfaces a parse
								// failure or a server error, whose message is toasted.
								ResponseParser.getResponseData(response);
								BindPhoneActivity.this.dismissProgress();
							} catch (JSONException e) {
								e.printStackTrace();
								BindPhoneActivity.this.dismissProgress();
							} catch (ResponseException e) {
								e.printStackTrace();
								showToast(e.getErrorMessage());
								BindPhoneActivity.this.dismissProgress();
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							super.onFailure(arg0);
							showToast("");
							BindPhoneActivity.this.dismissProgress();
						}
					});
		} catch (RequestException e) {
			e.printStackTrace();
			showToast(e.getErrorMessage());
			dismissProgress();
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		EditText et = (EditText) v;
		if (hasFocus) {
			// On focus gain the current hint is stored in the view's tag and cleared. On focus
			// loss it is restored from that tag, so a gain must come before a loss.
			et.setTag(et.getHint().toString().trim());
			et.setHint("");
		} else {
			et.setHint(et.getTag().toString().trim());
		}
	}
}
