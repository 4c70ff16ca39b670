/*
 * Recharges coins by payment and by card, checking the server's account each time. PayTask.setPaid
 * decides whether a payment succeeds, and the @After method resets it so every test starts unpaid.
 */
package com.callalio.spokentraining.activity.mine;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.callalio.spokentraining.R;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;

public class RechargeActivityTest extends MineTest {

	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	@Test
	public void onlyAPaidOrderAddsTheServersCoins() {
		BackendServer.Account account = logIn("7", "13800000001", 30);
		RechargeActivity recharge = start(RechargeActivity.class);
		TextView money = (TextView) recharge.findViewById(R.id.tv_money);
		// The balance shown is the server's 30 coins.
		waitFor(() -> "30".equals(money.getText().toString()));
		click(recharge, R.id.six_money_row);
		// An unpaid order leaves the server's coins at 30.
		waitFor(() -> "支付失败".equals(lastToast()));
		assertEquals(30, account.gold);
		PayTask.setPaid(true);
		click(recharge, R.id.thirty_money_row);
		// The thirty row adds 200 coins, so 30 becomes 230.
		waitFor(() -> "230".equals(money.getText().toString()));
		assertEquals("支付成功", lastToast());
		assertEquals(230, account.gold);
	}

	@Test
	public void cardIsExchangedForCoinsOnce() {
		BackendServer.Account account = logIn("7", "13800000001", 30);
		RechargeActivity recharge = start(RechargeActivity.class);
		click(recharge, R.id.exchange_money_row);
		ChangingActivity changing = (ChangingActivity) follow(recharge);
		type(changing, R.id.et_card_number, "100000000000001");
		type(changing, R.id.et_card_password, "20150102");
		click(changing, R.id.btn_exchange_confirm);
		// A wrong password is refused first.
		waitFor(() -> "卡号或密码错误".equals(lastToast()));
		type(changing, R.id.et_card_password, "20150101");
		click(changing, R.id.btn_exchange_confirm);
		waitFor(() -> "兑换成功".equals(lastToast()));
		// The card adds 50 coins, so 30 becomes 80 on the server and on the local user.
		assertEquals(80, account.gold);
		assertEquals(80, changing.user.getGoldNumber());
		// Using the same card again is refused, and the balance stays at 80.
		click(changing, R.id.btn_exchange_confirm);
		waitFor(() -> "该卡已使用".equals(lastToast()));
		assertEquals(80, account.gold);
	}
}
