/*
 * Registration form with nickname, phone, password and SMS code. Send-code checks the phone,
 * requests a code through ApiClient with sendCodeCallback, then starts a 30-second
 * RegisterCountDownTimer and makes the button unclickable. Submit checks the fields in order and
 * calls ApiClient.register with registerCallback. The timer and both handlers are created with
 * this activity, and resetCountDown lets them end the countdown early.
 */
package com.callalio.spokentraining.activity.other;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.util.ListUtils;
import com.callalio.spokentraining.util.LogUtil;

/**
 * 注册页面
 */
public class RegisterActivity extends TitleActivity implements View.OnClickListener {

    private EditText nicknameInput, phoneInput, passwordInput, codeInput;// 昵称，手机号，密码，验证码
    Button sendCodeButton;
    private TextView submitButton;// 提交
    private View contentView;// 填充界面
    /**
     * 30000 ms in total with a tick every 1000 ms, about 30 ticks before onFinish.
     */
    private CountDownTimer countDownTimer = new RegisterCountDownTimer(this, 30000L, 1000L);
    private AsyncHttpResponseHandler sendCodeCallback = new RegisterSendCodeHandler(this);
    private AsyncHttpResponseHandler registerCallback = new RegisterSubmitHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**************************** 自定义标题 *******************************/
        setTopTitle("", R.drawable.icon_back, 0, new RegisterBackListener(this), 0, 0, null);
        // Inflated without a parent and handed to TitleActivity.setContent, so initViews looks
        // views up on contentView.
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_register, null, false);
        setContent(contentView);
        initViews();
    }

    private void initViews() {
        nicknameInput = (EditText) contentView.findViewById(R.id.aty_reg_et_nickname);
        phoneInput = (EditText) contentView.findViewById(R.id.aty_reg_et_phone);
        passwordInput = (EditText) contentView.findViewById(R.id.aty_reg_et_password);
        codeInput = (EditText) contentView.findViewById(R.id.aty_reg_et_code);
        sendCodeButton = (Button) contentView.findViewById(R.id.aty_reg_tv_sendCode);
        sendCodeButton.setOnClickListener(this);
        submitButton = (TextView) contentView.findViewById(R.id.aty_reg_tv_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.aty_reg_tv_sendCode:// 发送短信验证码
            sendVerificationCode();
            break;
        case R.id.aty_reg_tv_submit:// 提交注册
            LogUtil.log(TAG, "");
            register();
            break;
        }
    }

    /**
     * Checks run in order: nickname, phone, password, code. The first empty field, or a password
     * outside the length bounds, gives a toast and returns. The bounds are inclusive, so 6 and 12
     * characters pass while 5 or 13 fail. Here the phone is only checked for being non-empty.
     */
    private void register() {
        String nickname = nicknameInput.getText().toString();
        if (nickname == null || nickname.length() <= 0) {
            showToast("昵称不能为空");
            return;
        }
        String phoneNum = phoneInput.getText().toString();
        if (phoneNum == null || phoneNum.length() <= 0) {
            showToast("手机号码不能为空");
            return;
        }
        String password = passwordInput.getText().toString();
        if (password == null || password.length() <= 0) {
            showToast("密码不能为空");
            return;
        } else if (password.length() < 6 || password.length() > 12) {
            showToast("密码必须为6-12位");
            return;
        }
        String verifyCode = codeInput.getText().toString();
        if (verifyCode == null || verifyCode.length() <= 0) {
            showToast("验证码不能为空");
            return;
        }
        try {// 调用注册接口
            ApiClient.register(nickname, phoneNum, password,
                    verifyCode, registerCallback);
        } catch (NetWorkException e) {
            showToast(e.getErrorMessage());
            e.printStackTrace();
        }
    }

    private void sendVerificationCode() {
        String phoneNumber = phoneInput.getText().toString();
        if (phoneNumber == null || phoneNumber.length() <= 0) {
            showToast("请填写手机号");
        } else if (!ListUtils.isPhoneNumber(phoneNumber)) {
            showToast("");
        } else {
            try {// 调用获取短信验证码接口
                ApiClient.requestVerificationCode(phoneNumber,
                        "", sendCodeCallback);
                // The countdown starts and the button is locked only when the request call returns
                // without NetWorkException; on that exception the button stays clickable.
                countDownTimer.start();
                sendCodeButton.setClickable(false);
            } catch (NetWorkException e) {
                showToast(e.getErrorMessage());
                e.printStackTrace();
            }
        }
    }
    
	/**
	 * Cancels the running timer, then calls onFinish directly so its end-of-countdown handling
	 * runs at once instead of after the remaining ticks.
	 */
	protected void resetCountDown() {
		countDownTimer.cancel();
		countDownTimer.onFinish();
	}	

}
