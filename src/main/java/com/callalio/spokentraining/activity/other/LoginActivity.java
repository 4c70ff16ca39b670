/*
 * Login form with username and password. The login button runs validateInput and, if it passes,
 * calls ApiClient.login with loginSource and one LoginResponseHandler created for this activity.
 * The register and forgot-password links open their screens through go().
 */
package com.callalio.spokentraining.activity.other;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.util.ListUtils;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText usernameInput, passwordInput;
    private TextView loginButton, registerButton, forgotPasswordButton;// 登录、注册、忘记密码
    private String loginSource;// 登录来源
    /**
     * Built once at construction with this activity and reused for every login attempt.
     */
    private AsyncHttpResponseHandler loginCallback = new LoginResponseHandler(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews() {
        usernameInput = (EditText) findViewById(R.id.aty_login_et_username);
        passwordInput = (EditText) findViewById(R.id.aty_login_et_password);
        loginButton = (TextView) findViewById(R.id.aty_login_tv_login);
        registerButton = (TextView) findViewById(R.id.aty_login_tv_register);
        forgotPasswordButton = (TextView) findViewById(R.id.aty_login_tv_forgotPassword);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.aty_login_tv_login:
            // No request is sent unless validation passes. A NetWorkException from the call
            // becomes a toast.
            if (validateInput()) {
                try {
                    ApiClient.login(getInputText(usernameInput), getInputText(passwordInput), loginSource,
                            loginCallback);
                } catch (NetWorkException e) {
                    showToast(e.getErrorMessage());
                    e.printStackTrace();
                }
            }

            break;
        case R.id.aty_login_tv_register:
            go(RegisterActivity.class);
            break;
        case R.id.aty_login_tv_forgotPassword:
            go(ResetPasswordActivity.class);
            break;
        }
    }

    /**
     * Returns true only when both the username and the password pass ListUtils.isNotEmpty. The
     * username is checked first; when it fails, its toast is shown and the password is not
     * checked. On the way, loginSource is assigned, and that value is passed to ApiClient.login.
     */
    private boolean validateInput() {
        String username = getInputText(usernameInput);
        String password = getInputText(passwordInput);
        boolean isValid = false;
        if (!ListUtils.isNotEmpty(username)) {
            showToast("\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a");
        } else {
            if (username.length() == 11) {
                loginSource = "";
            } else {
                loginSource = "";
            }
            if (!ListUtils.isNotEmpty(password)) {
                showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Returns the text only when ListUtils.hasText(edit) is true, and null otherwise. Validation
     * and the login call both read input through this method, so they see the same values.
     */
    public String getInputText(EditText edit) {
        if (ListUtils.hasText(edit)) {
            return edit.getText().toString();
        } else {
            return null;
        }
    }
}
