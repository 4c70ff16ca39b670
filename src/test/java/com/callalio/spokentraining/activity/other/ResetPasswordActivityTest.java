package com.callalio.spokentraining.activity.other;

import static org.junit.Assert.assertEquals;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.R;

import org.junit.Test;

public class ResetPasswordActivityTest extends AppTest {

	/** Asks for a code for the phone, then submits it with the new password. */
	private ResetPasswordActivity resetWithSentCode(String phone, String password) {
		ResetPasswordActivity reset = start(ResetPasswordActivity.class);
		type(reset, R.id.aty_rePwd_et_phone, phone);
		click(reset, R.id.aty_rePwd_tv_sendCode);
		waitFor(() -> server.sentCodes.containsKey(phone));
		type(reset, R.id.aty_rePwd_et_newpwd, password);
		type(reset, R.id.aty_rePwd_et_code, server.sentCodes.get(phone));
		click(reset, R.id.aty_rePwd_tv_submit);
		return reset;
	}

	@Test
	public void resetWithCodeThenLogInWithNewPassword() {
		LoginActivityTest.addAccount(server, "13700000003", "oldpass");
		ResetPasswordActivity reset = resetWithSentCode("13700000003", "newpass");
		waitFor(reset::isFinishing);
		assertEquals("密码重置成功", lastToast());
		LoginActivity login = LoginActivityTest.logIn("13700000003", "newpass");
		waitFor(() -> nextStarted(login) == TabHostActivity.class);
	}

	@Test
	public void errorPageInsteadOfJsonShowsAnErrorAndKeepsTheScreen() {
		LoginActivityTest.addAccount(server, "13700000003", "oldpass");
		server.route("/user/forget_password.do", p -> "<html><body>502 Bad Gateway</body></html>");
		ResetPasswordActivity reset = resetWithSentCode("13700000003", "newpass");
		waitFor(() -> "response string may be null or not json format!".equals(lastToast()));
		assertEquals(false, reset.isFinishing());
	}

	@Test
	public void badPhoneNumberIsRefusedByTheScreen() {
		ResetPasswordActivity reset = start(ResetPasswordActivity.class);
		type(reset, R.id.aty_rePwd_et_phone, "12345");
		click(reset, R.id.aty_rePwd_tv_sendCode);
		assertEquals("手机号码格式不正确", lastToast());
	}
}
