package com.callalio.spokentraining.activity.other;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.learn.GetGoldCoinActivity;

import org.junit.Test;

public class RegisterActivityTest extends AppTest {

	@Test
	public void registerWithSentCodeThenGetCoinsAndTabHost() {
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.aty_reg_et_nickname, "小明");
		type(register, R.id.aty_reg_et_phone, "13900000002");
		click(register, R.id.aty_reg_tv_sendCode);
		waitFor(() -> server.sentCodes.containsKey("13900000002"));
		type(register, R.id.aty_reg_et_password, "secret2");
		type(register, R.id.aty_reg_et_code, server.sentCodes.get("13900000002"));
		click(register, R.id.aty_reg_tv_submit);
		waitFor(() -> nextStarted(register) == GetGoldCoinActivity.class);
		assertEquals("小明", MyApplication.getCurrentUser().getNickName());
		Activity coins = follow(register);
		click(coins, R.id.btnKnowGoldCoin);
		assertEquals(TabHostActivity.class, nextStarted(coins));
	}

	@Test
	public void wrongCodeIsRefused() {
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.aty_reg_et_nickname, "小明");
		type(register, R.id.aty_reg_et_phone, "13900000002");
		type(register, R.id.aty_reg_et_password, "secret2");
		type(register, R.id.aty_reg_et_code, "000000");
		click(register, R.id.aty_reg_tv_submit);
		waitFor(() -> "验证码错误".equals(lastToast()));
		assertEquals(null, nextStarted(register));
	}
}
