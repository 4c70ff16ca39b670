/*
 * Reset-password form with phone, new password and SMS code. Both actions go through
 * getPhoneNumber, which shows a toast and returns null for an empty or badly formed number, so
 * neither request starts without a phone that passes ListUtils.isPhoneNumber. Send-code requests a
 * code, starts a 30-second ResetPasswordCountDownTimer and locks the button. Submit checks the
 * password length and the code before ApiClient.resetPassword. Each request gets a new handler
 * holding this activity.
 */
package com.callalio.spokentraining.activity.other;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.util.ListUtils;

/**
 * 说明：重置密码
 */

public class ResetPasswordActivity extends TitleActivity implements View.OnClickListener {
    private EditText phoneInput, newPasswordInput, codeInput;
    TextView sendCodeButton;
    private TextView submitButton;
    private View contentView;
    /**
     * 30000 ms in total with a 1000 ms tick, the same timing as registration.
     */
    private CountDownTimer countDownTimer = new ResetPasswordCountDownTimer(this, 30000L, 1000L);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**************************** 自定义标题 *******************************/
        setTopTitle("", R.drawable.icon_back, 0, new ResetPasswordBackListener(this), 0, 0, null);
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_reset_password, null, false);
        setContent(contentView);
        initViews();
    }
    private void initViews() {
        // Lookups go through the activity, so they only find views after setContent has placed
        // contentView; initViews must run after setContent.
        phoneInput = (EditText) findViewById(R.id.aty_rePwd_et_phone);
        newPasswordInput = (EditText) findViewById(R.id.aty_rePwd_et_newpwd);
        codeInput = (EditText) findViewById(R.id.aty_rePwd_et_code);
        submitButton = (TextView) findViewById(R.id.aty_rePwd_tv_submit);
        sendCodeButton = (TextView) findViewById(R.id.aty_rePwd_tv_sendCode);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           case R.id.aty_rePwd_tv_sendCode:
            sendVerificationCode();
            break;
        case R.id.aty_rePwd_tv_submit:
            resetPassword();
            break;
        }
    }
    /**
     * 重置密码
     */
    private void resetPassword() {
        // Every field is trimmed first, so spaces at the ends do not count: " 12345 " becomes 5
        // characters and fails the 6-12 rule.
        String phoneNumber = getPhoneNumber();
        if (phoneNumber != null) {
            String password = getTrimmedText(newPasswordInput);
            if (password == null || password.length() == 0) {
                showToast("密码不能为空");
            } else if (password.length() < 6 || password.length() > 12) {
                showToast("");
            } else {
                String verifyCode = getTrimmedText(codeInput);
                if (verifyCode == null || verifyCode.length() == 0) {
                    showToast("验证码不能为空");
                } else {
                    try {
                        ApiClient.resetPassword(phoneNumber, verifyCode, password,
                                new ResetPasswordSubmitHandler(this));
                    } catch (NetWorkException e) {
                        e.printStackTrace();
                        showToast("");
                    }
                }
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick or finish callback runs against this destroyed activity.
        countDownTimer.cancel();
    }

    /**
     * Cancels the timer, then runs its onFinish handling at once instead of after the remaining
     * ticks.
     */
    protected void resetCountDown() {
		countDownTimer.cancel();
		countDownTimer.onFinish();
    }
   
    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        String phoneNumber = getPhoneNumber();
        if (phoneNumber != null) {
            try {
                ApiClient.requestVerificationCode(phoneNumber,
                        "", new ResetPasswordSendCodeHandler(this));
                // The countdown starts and the button is locked only after the request call
                // returns without NetWorkException.
                countDownTimer.start();
                sendCodeButton.setClickable(false);
            } catch (NetWorkException e) {
                e.printStackTrace();
                showToast("");
            }
        }
    }
    
    /**
     * 获取手机号码
     * 
     * @return 手机号码
     */
    private String getPhoneNumber() {
        // Returns the trimmed number when it is non-empty and passes ListUtils.isPhoneNumber. In
        // every other case it returns null after a toast, which callers take as "stop".
        String phoneNumber = null;
        phoneNumber = getTrimmedText(phoneInput);
        if (phoneNumber == null || phoneNumber.length() == 0) {
            showToast("手机号码不能为空");
        } else if (!ListUtils.isPhoneNumber(phoneNumber)) {
            showToast("手机号码格式不正确");
        } else {
            return phoneNumber;
        }
        return null;
    }
    /**
     * 获取去除空格的文字
     * 
     * @param et
     *            EditText
     * @return 去除两边空格的文字
     */
    private String getTrimmedText(EditText et) {
        // Returns null only for a null EditText; a blank field gives an empty string, which
        // callers test with length() == 0.
        String txt = null;
        if (et != null) {
            txt = et.getText().toString().trim();
        }
        return txt;
    }
}
