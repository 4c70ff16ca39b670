/*
 * A sign-up screen. Tapping the code button runs getVeriCode, which checks the phone number, sends
 * a code request and starts a 30-second countdown that keeps the button unclickable; the code
 * handler stops the countdown early when parsing or the request fails. Tapping the register text
 * runs register, which checks each field in order, stops at the first bad one, and then posts all
 * four values through ApiClient. Its handler parses the reply with ResponseParser.loginUser and,
 * only if that succeeds, opens GetGoldCoinActivity in a cleared task.
 */
package com.callalio.spokentraining.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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

import android.content.Intent;

import org.json.JSONException;

public class RegisterActivity extends TitleActivity implements OnClickListener{
	private EditText nickNameEt;
	private EditText phoneNumEt;
	private EditText pwdEt;
	private EditText validateCodeEt;
	
	/**
	 * Package-private and assigned in init; the countdown callbacks read it, which is safe to do
	 * because the timer is only started from getVeriCode, after init has run.
	 */
	Button getVeriCodeBtn;
	private TextView registerTv;
	private View view;
	
	//倒计时
	private CountDownTimer timer = new CountDownTimer(30000, 1000) {  
        // Ticks arrive about every 1000 ms, and integer division turns the remaining milliseconds
        // into whole seconds, so 29,400 ms shows as 29.
        @Override  
        public void onTick(long millisUntilFinished) {  
        	getVeriCodeBtn.setText(millisUntilFinished / 1000 + "秒后重新获取");  
        }  

        @Override  
        public void onFinish() {  
        	// Runs when the 30 seconds run out, and is also called directly by stopCount; either
        	// way it makes the button clickable again and clears its label.
        	getVeriCodeBtn.setClickable(true);
        	getVeriCodeBtn.setText("");  
        }  
    };  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener passed here only finishes the activity, so the form is discarded without a
		// request.
		setTopTitle("", R.drawable.selector_cancle_btn, 0 , new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.debug(TAG, "");
				finish();
			}
		}, 0, 0, null);
		// The layout is inflated with no parent and attached by setContent; init looks up the
		// fields on this view, so it has to run after this line.
		view = LayoutInflater.from(this).inflate(R.layout.activity_register_old, null, false);
		setContent(view);
		
		init();
	}

	private void init() {
		nickNameEt = (EditText) view.findViewById(R.id.nickname_edittext);
		phoneNumEt = (EditText) view.findViewById(R.id.phone_num_edittext);
		pwdEt = (EditText) view.findViewById(R.id.password_edittext);
		validateCodeEt = (EditText) view.findViewById(R.id.validate_edittext);
		
		getVeriCodeBtn = (Button) view.findViewById(R.id.getVerificationCode_btn);
		getVeriCodeBtn.setOnClickListener(this);
		//注册
		registerTv = (TextView) view.findViewById(R.id.register_tv);
		registerTv.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getVerificationCode_btn:
			//获取验证码
			getVeriCode();
			break;

		case R.id.register_tv:
			//注册
			LogUtil.debug(TAG, "");
			register();
			break;
		default:
			break;
		}
		
	}

	/**
	 * 用户注册
	 */
	private void register() {
		String nickname = nickNameEt.getText().toString();
		// getText().toString() does not return null, so the length test is what rejects an empty
		// field; the input is not trimmed, so a nickname of only spaces passes.
		if(null == nickname || nickname.length() <= 0) {
			showToast("昵称不能为空");
			return ;
		}
		String phone = phoneNumEt.getText().toString();
		if(null == phone || phone.length() <= 0) {
			showToast("手机号码不能为空");
			return ;
		}
		String pwd = pwdEt.getText().toString();
		if(null == pwd || pwd.length() <= 0) {
			showToast("密码不能为空");
			return ;
		}
		// Both bounds are inclusive: 6 or 12 characters pass, 5 or 13 fail.
		if(pwd.length() < 6 || pwd.length() > 12) {
			showToast("密码必须为6-12位");
			return ;
		}
		String verifyCode = validateCodeEt.getText().toString();
		if(verifyCode == null || verifyCode.length() <= 0) {
			showToast("验证码不能为空");
			return ;
		}
		try {
			// The reply arrives later on registerResponseHandler; a RequestException thrown while
			// building the request is shown at once and nothing is sent.
			ApiClient.register(nickname, phone, pwd, verifyCode, registerResponseHandler);
		}catch (RequestException e) {
			showToast(e.getErrorMessage());
			e.printStackTrace();
		}
		
	}

	/**
	 * 获取验证码
	 */
	private void getVeriCode() {
		//获取验证码  判断手机号码是否填写
		String phone = phoneNumEt.getText().toString();
		if(phone == null || phone.length() <= 0) {
			showToast("请填写手机号");
			return ;
		}
		//验证手机号是否符合要求
		if(!ListUtils.isPhoneNumber(phone)) {
			// A non-empty number that ListUtils.isPhoneNumber rejects stops here, before any
			// request or countdown.
			showToast("");
			return ;
		}
		try {
			//发送获取验证码请求
			ApiClient.requestVerificationCode(phone, "", getVeriCodeResponseHandler);
			// The countdown starts and the button is locked only when the request call returns
			// without throwing, so a RequestException leaves the button usable.
			timer.start();  
			getVeriCodeBtn.setClickable(false);
		}catch(RequestException e) {
			showToast(e.getErrorMessage());
			e.printStackTrace();
		}
	}
	//获取验证码
	private AsyncHttpResponseHandler getVeriCodeResponseHandler = new AsyncHttpResponseHandler() {
		
		@Override
		public void onStart() {
			showProgress("");
		}
		
		@Override
		public void onSuccess(String content) {
			// The progress dialog from onStart is closed first, so it goes away whether the reply
			// parses or not.
			dismissProgress();
			try {
				// The returned data is not used; the call matters only for the exceptions it can
				// throw.
				ResponseParser.getResponseData(content);
				showToast("验证码已发送");
			} catch (JSONException e) {
				// A bad reply ends the countdown at once, so the user can ask for a new code right
				// away.
				stopCount();
				e.printStackTrace();
				BaseActivity.showToast(e.getMessage());
			} catch (ResponseException e) {
				stopCount();
				e.printStackTrace();
				showToast(e.getErrorMessage()+"");
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			// Network failure closes the dialog and resets the button, like a failed parse does.
			LogUtil.error(TAG, error.toString());
			dismissProgress();
			BaseActivity.showToast("");
			stopCount();
		}
	};
	
	//注册
	private AsyncHttpResponseHandler registerResponseHandler = new AsyncHttpResponseHandler(){
		
		@Override
		public void onStart() {
			showProgress("");
		}
		
		@Override
		public void onSuccess(String content) {
			dismissProgress();
			try {
				// Only if the reply parses without an exception does the code below run and leave
				// the screen.
				ResponseParser.loginUser(content);
				showToast("");
				Intent intent = new Intent();
				intent.setClass(RegisterActivity.this, GetGoldCoinActivity.class);
				// NEW_TASK together with CLEAR_TASK clears the whole task, so Back from the next
				// screen cannot return here; finish() then ends this instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				go(intent);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
				BaseActivity.showToast(e.getMessage());
			} catch (ResponseException e) {
				e.printStackTrace();
				BaseActivity.showToast(e.getErrorMessage()+"");
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			LogUtil.error(TAG, error.toString());
			dismissProgress();
			// Appending an empty string passes the text "null" rather than a null reference when
			// the error has no message.
			showToast(error.getMessage() + "");
		}
		
	};
	
	//停止倒计时
	protected void stopCount() {
		// cancel() stops further ticks but does not call onFinish, so it is called by hand to
		// restore the button.
		timer.cancel();
		timer.onFinish();
	}
}
