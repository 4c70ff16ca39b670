package com.callalio.spokentraining.activity.other;

import static org.junit.Assert.assertEquals;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.util.PasswordEncoder;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTest {

	static void addAccount(BackendServer server, String phone, String password) {
		BackendServer.Account account = new BackendServer.Account();
		account.id = "7";
		account.phone = phone;
		account.nickName = "小红";
		account.password = PasswordEncoder.encode("SALT_PREFIX" + password + "SALT_SUFFIX");
		server.accounts.put(phone, account);
	}

	static LoginActivity logIn(String phone, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.aty_login_et_username, phone);
		type(login, R.id.aty_login_et_password, password);
		click(login, R.id.aty_login_tv_login);
		return login;
	}

	@Test
	public void logInKeepsUserAndOpensTabHost() {
		addAccount(server, "13800000001", "secret1");
		LoginActivity login = logIn("13800000001", "secret1");
		waitFor(() -> nextStarted(login) == TabHostActivity.class);
		assertEquals("7", MyApplication.getCurrentUser().getUid());
		assertEquals("13800000001", new UserDatabase(RuntimeEnvironment.getApplication()).getUserInfo().getUserName());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		addAccount(server, "13800000001", "secret1");
		logIn("13800000001", "wrong11");
		waitFor(() -> "密码错误".equals(lastToast()));
		assertEquals(null, MyApplication.getCurrentUser());
	}

	@Test
	public void emptyFieldsShowPrompts() {
		LoginActivity login = logIn("", "");
		assertEquals("用户名不能为空", lastToast());
		type(login, R.id.aty_login_et_username, "13800000001");
		click(login, R.id.aty_login_tv_login);
		assertEquals("密码不能为空", lastToast());
	}
}
