package com.callalio.spokentraining.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.util.PasswordEncoder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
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
	public void passwordsAreSentInPostBodiesNotInUrls() throws Exception {
		List<HttpUriRequest> sent = new ArrayList<>();
		Field client = ApiClient.class.getDeclaredField("httpClient");
		client.setAccessible(true);
		client.set(null, new AsyncHttpClient() {
			@Override
			protected RequestHandle sendRequest(DefaultHttpClient http, HttpContext httpContext, HttpUriRequest request,
					String contentType, ResponseHandlerInterface handler, Context context) {
				sent.add(request);
				return null;
			}
		});
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler();
		ApiClient.register("小明", "13900000002", "secret2", "123456", handler);
		ApiClient.login("13900000002", "secret2", "1", handler);
		ApiClient.changePassword("secret2", "newpass", handler);
		ApiClient.resetPassword("13900000002", "123456", "newpass", handler);
		assertEquals(4, sent.size());
		for (HttpUriRequest request : sent) {
			assertEquals("POST", request.getMethod());
			assertFalse(request.getURI().toString(), String.valueOf(request.getURI().getQuery()).contains("password"));
		}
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
