/*
 * A password reset screen that takes a phone number, a verification code and a new password.
 * getVerifyCode and nextStep both begin with checkPhoneContent, which reads the trimmed phone
 * number through getViewContent and rejects an empty or badly formatted one. getVerifyCode sends
 * the code request, then starts a 30-second countdown that locks the code link, and stops the
 * countdown if the request or its reply fails. nextStep checks the password length and that a code
 * was entered, then calls ApiClient.resetPassword and closes the screen once the reply passes
 * checkResponseOk. Each request has its own anonymous handler that shows a progress dialog when it
 * starts and closes it on every outcome.
 */
package com.callalio.spokentraining.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.ListUtils;

import org.json.JSONException;

/**
 * @Description 重置密码
 *
 */
public class ResetPasswordActivity extends TitleActivity implements OnClickListener {
	private View mRootView;
	private EditText mPhoneEt;
	private EditText mNewPwdEt;
	private TextView mNextStepTv;
	private EditText mVerifyCodeEt;
	/**
	 * Package-private; the countdown callbacks read it to update and unlock the link.
	 */
	TextView mGetVerifyCodeTv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("", R.drawable.selector_cancle_btn, 0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.debug(TAG, "");
				finish();
			}
		}, 0, 0, null);
		mRootView = LayoutInflater.from(this).inflate(R.layout.activity_reset_password_old, null , false);
		setContent(mRootView);
		initView();
	}
	
	private void initView() {
		// The views are found through the activity rather than mRootView, so setContent must
		// already have attached the layout.
		mPhoneEt = (EditText) findViewById(R.id.phone_edittext);
		mNewPwdEt = (EditText) findViewById(R.id.newpassword_edittext);
		mVerifyCodeEt = (EditText) findViewById(R.id.verification_code_et);
		mNextStepTv = (TextView) findViewById(R.id.next_step_tv);
		mGetVerifyCodeTv = (TextView) findViewById(R.id.get_verification_code_tv);
		mGetVerifyCodeTv.setOnClickListener(this);
		mNextStepTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.get_verification_code_tv:
			getVerifyCode();
			break;
		case R.id.next_step_tv:
			nextStep();
			break;
		}
		
	}

	private void nextStep() {
		String phone = checkPhoneContent();
		if(phone == null) {
			return ;
		}
		// The value is trimmed before the length test, so " abc123 " counts as 6 characters.
		String pwd = getViewContent(mNewPwdEt);
		if(pwd == null || pwd.length() == 0) {
			showToast("密码不能为空");
			return ;
		}
		// Both bounds are inclusive: 6 to 12 characters pass.
		if(pwd.length() < 6 || pwd.length() > 12) {
			showToast("");
			return ;
		}
		String verifyCode = getViewContent(mVerifyCodeEt);
		if(verifyCode == null || verifyCode.length() == 0) {
			showToast("验证码不能为空");
			return ;
		}
		
		try {
			ApiClient.resetPassword(phone, verifyCode, pwd, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					showProgress4Login("");
				}
				
				@Override
				public void onSuccess(String content) {
					dismissProgress();
					try {
						// The boolean result is ignored here; only an exception keeps the screen
						// from closing.
						ResponseParser.checkResponseOk(content);
						BaseActivity.showToast("密码重置成功");
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
						BaseActivity.showToast(e.getMessage());
					} catch (ResponseException e) {
						e.printStackTrace();
						BaseActivity.showToast(e.getErrorMessage());
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					dismissProgress();
					BaseActivity.showToast("");
				}
			});
		} catch (RequestException e) {
			e.printStackTrace();
			showToast("");
		}
	}
	
	/**
	 * A 30-second countdown with 1-second ticks; integer division shows whole seconds left, for
	 * example 29,400 ms shows as 29.
	 */
	private CountDownTimer timer = new CountDownTimer(30000, 1000) {  
        @Override  
        public void onTick(long millisUntilFinished) {  
        	mGetVerifyCodeTv.setText(millisUntilFinished / 1000 + "秒后重新获取");  
        }  
  
        @Override  
        public void onFinish() {  
        	mGetVerifyCodeTv.setClickable(true);
        	mGetVerifyCodeTv.setText("");  
        }  
    };  
    
    /**
     * cancel() does not run onFinish, so it is called directly to unlock and clear the link.
     */
    protected void stopCount() {
		timer.cancel();
		timer.onFinish();
	}
    
    private void getVerifyCode() {
		String phone = checkPhoneContent();
		if(phone == null) {
			return ;
		}
		try {
			ApiClient.requestVerificationCode(phone, "", new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					showProgress4Login("验证码发送中...");
				}
				
				@Override
				public void onSuccess(String content) {
					dismissProgress();
					try {
						// A false result shows no toast and leaves the countdown running until it
						// ends.
						if(ResponseParser.checkResponseOk(content)) {
							showToast("验证码已发送");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						stopCount();
						BaseActivity.showToast(e.getMessage());
					} catch (ResponseException e) {
						e.printStackTrace();
						stopCount();
						BaseActivity.showToast(e.getErrorMessage());
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					dismissProgress();
					BaseActivity.showToast("");
					stopCount();
				}
			});
			// The countdown starts as soon as the request is queued, before any reply, and only if
			// requestVerificationCode did not throw.
			timer.start();  
			mGetVerifyCodeTv.setClickable(false);
		} catch (RequestException e) {
			e.printStackTrace();
			showToast("");
		}
	}
    
    /**
     * Shows the reason and returns null on failure, so both callers only need to return when they
     * get null.
     */
    private String checkPhoneContent() {
		String phone = getViewContent(mPhoneEt);
		if(phone == null || phone.length() == 0) {
			showToast("手机号码不能为空");
			return null;
		}
		if(!ListUtils.isPhoneNumber(phone)) {
			showToast("手机号码格式不正确");
			return null;
		}
		return phone;
	}

	/**
	 * Returns null only when editText is null; otherwise it returns the trimmed text, which may be
	 * empty.
	 */
	private String getViewContent(EditText editText) {
		String content = null;
		if(editText != null) {
			content = editText.getText().toString().trim();
		}
		return content;
	}
}
