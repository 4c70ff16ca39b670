/*
 * Login screen. After validation checks that both fields are non-empty and sets type,
 * ApiClient.login sends the username, password and type with the shared handler. On success,
 * ResponseParser.registerUser consumes the response, then the screen opens TabHostActivity and
 * finishes. The other two links open registration and password reset.
 */
package com.callalio.spokentraining.activity;

import com.callalio.spokentraining.activity.other.TabHostActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;

import org.json.JSONException;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity implements OnClickListener {

	private EditText userNameEt, passwordEt;// 用户名输入框和密码输入框
	private TextView login, goRegister, forgetPWDTv; // 登录，注册，忘记密码按钮
	/**
	 * Set by validation just before each login call and passed to ApiClient.login.
	 */
	private String type;

	/**
	 * 重写onCreate方法
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_old);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		userNameEt = (EditText) findViewById(R.id.et_user_name);
		passwordEt = (EditText) findViewById(R.id.et_user_password);

		login = (TextView) findViewById(R.id.tv_login);
		goRegister = (TextView) findViewById(R.id.tv_go_register);
		forgetPWDTv = (TextView) findViewById(R.id.tv_forget_pwd);

		login.setOnClickListener(this);
		goRegister.setOnClickListener(this);
		forgetPWDTv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			// validation has already shown the matching toast on failure, so nothing more happens
			// here.
			if (!validation()) {/* 登录要验证 */

			} else {
				try {
					// A RequestException raised while building the request is toasted, and the
					// handler never runs.
					ApiClient.login(getViewText(userNameEt),
							getViewText(passwordEt), type,
							asyncHttpResponseHandler);
				} catch (RequestException e) {
					showToast(e.getErrorMessage());
					e.printStackTrace();
				}
			}
			break;
		case R.id.tv_go_register:
			go(RegisterActivity.class);
			break;
		case R.id.tv_forget_pwd:
			go(ResetPasswordActivity.class);
			break;
		default:
			break;
		}
	}

	// 异步Http请求回调类
	private AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			// Shows the login progress dialog; both onSuccess and onFailure dismiss it.
			showProgress4Login("");
		}

		@Override
		public void onSuccess(String content) {
			// 登陆成功处理
			dismissProgress();
			try {
				Log.i("TAG", content);
				// If registerUser throws, navigation is skipped and the user stays on this screen
				// with the error toasted.
				ResponseParser.registerUser(content);
				go(TabHostActivity.class);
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
			LogUtil.error(TAG, error.toString());
			dismissProgress();
			BaseActivity.showToast("");
		}
	};

	/**
	 * 验证用户名或密码是否输入正确
	 * 
	 * @return 是否通过验证
	 */
	private boolean validation() {
		// The username is checked first and an empty one returns at once, so the password toast
		// only appears when a username was entered.
		boolean nameFlag = false, pwdFlag = false;
		String userName = getViewText(userNameEt);
		String password = getViewText(passwordEt);
		nameFlag = userName != null && !"".equals(userName);
		if (nameFlag) {
			if (userName.length() == 11) {
				type = "";
			} else {
				type = "";
			}
		} else {
			showToast("用户名不能为空");
			return false;
		}
		pwdFlag = password != null && !"".equals(password);
		if (!pwdFlag) {
			showToast("密码不能为空");
		}
		return nameFlag && pwdFlag;
	}

	/**
	 * Returns null for a null field, otherwise the current text; validation treats null the same
	 * as empty.
	 */
	public String getViewText(EditText editText) {
		boolean flag = editText != null;
		return flag ? editText.getText().toString() : null;
	}

}
