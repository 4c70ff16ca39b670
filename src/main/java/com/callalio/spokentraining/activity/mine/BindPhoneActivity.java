/*
 * Binds a phone number to the account in two steps. Tapping send-code trims the phone field,
 * requires it to be non-empty and pass ListUtils.isPhoneNumber, then shows progress and requests a
 * verification code. Tapping confirm needs that saved phone and a non-empty code, then calls
 * ApiClient.bindPhone with a BindCallback that carries the phone. The phone is captured only on
 * send-code, so confirm always uses that number, not the field's current text. The focus listener
 * swaps field hints the same way as the password form.
 */
package com.callalio.spokentraining.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.util.ListUtils;
import com.callalio.spokentraining.util.LogUtil;

/**
 * @类名: BindPhoneActivity
 * @功能描述: 绑定手机号页面
 */
public class BindPhoneActivity extends TitleActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private View contentView;
    private Button confirmButton;
    private EditText codeEdit;
    private EditText phoneEdit;
    private Button sendCodeButton;
    /**
     * Set only by the send-code tap; it stays null until then, which makes confirm show the
     * empty-input message.
     */
    String phone;
    String code;
    User user;
    UserDatabase userStore;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("", R.drawable.navigation_back_icon, 0,
                new BindPhoneNavListener(this), 0, 0, null);

        contentView = LayoutInflater.from(this).inflate(
                R.layout.activity_mine_bindphone, null,false);
        setContent(contentView);

        userStore=new UserDatabase(this);

        initViews(contentView);
    }

    /**
     * <p>初始化控件</p>
     *
     * @param view
     */
    private void initViews(View view) {
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        codeEdit = (EditText) view.findViewById(R.id.et_code);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        sendCodeButton = (Button) view.findViewById(R.id.btn_send_code);

        confirmButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        codeEdit.setOnFocusChangeListener(this);
        phoneEdit.setOnFocusChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_code:
                phone = phoneEdit.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    showToast("");
                }else{
                    if(ListUtils.isPhoneNumber(phone)){
                        // Progress opens before the request; requestCode closes it if the call
                        // throws at once.
                        showProgress("");
                        requestCode(phone);
                    }else{
                        showToast("");
                    }
                }
                break;
            case R.id.btn_confirm:
                LogUtil.log(TAG, "");
                code = codeEdit.getText().toString().trim();
                // TextUtils.isEmpty treats a null phone as empty, so confirming before ever
                // sending a code is rejected here.
                if(TextUtils.isEmpty(phone)|| TextUtils.isEmpty(code)){
                    showToast("");
                }else{
                    //提交手机号绑定
                    showProgress("");
                    bindPhone(phone,code);
                }
                break;

            default:
                break;
        }
    }

    /**
     * <p>绑定手机号与账号 后提交</p>
     *
     * @param phone
     * @param code
     */
    private void bindPhone(String phone, String code) {
        try {
            // The callback gets the same phone that was sent to the server.
            ApiClient.bindPhone(phone, code, new BindCallback(this,phone));
        } catch (NetWorkException e1) {
            e1.printStackTrace();
            showToast(e1.getErrorMessage());
            dismissProgress();
        }
    }

    /**
     * <p>获取验证码</p>
     *
     * @param phone
     */
    private void requestCode(String phone) {
        try {
            // 参数分别为 手机号、type类型
            ApiClient.requestVerificationCode(phone, "", new CodeCallback(this));
        } catch (NetWorkException e1) {
            e1.printStackTrace();
            showToast(e1.getErrorMessage());
            dismissProgress();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus the hint is stored in the tag and cleared; on blur it is restored from the tag,
        // which was set on the focus gain before.
        EditText et = (EditText) v;
        if(hasFocus){
            et.setTag(et.getHint().toString().trim());
            et.setHint("");
        }else{
            et.setHint(et.getTag().toString().trim());
        }
    }
}
