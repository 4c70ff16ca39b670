package com.callalio.spokentraining.activity.mine;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.learn.HowGetYiBiActivity;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TabMineFragmentTest extends MineTest {

	@Test
	public void showsServerProfileWithDailyRewardAndOpensRows() {
		BackendServer.Account account = logIn("7", "13800000001", 30);
		account.nickName = "小明";
		// 首页标签的数据回调不在本测试范围内（见报告），这里单独承载“我的”页
		FragmentActivity host = start(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TabMineFragment.newInstance()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		waitFor(() -> "31".equals(((TextView) host.findViewById(R.id.gold)).getText().toString()));
		assertEquals("小明", ((TextView) host.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("1天", ((TextView) host.findViewById(R.id.streak)).getText().toString());
		assertEquals("1苹果币", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.mcourse_reward_dialog_getrewrad_value)).getText().toString());
		int[] rows = { R.id.profileRow, R.id.moreRow, R.id.invite_people_row, R.id.recharge_button, R.id.tv_yibi_getway };
		Class<?>[] screens = { EditPersonalDataActivity.class, MoreActivity.class, InviteActivity.class,
				RechargeActivity.class, HowGetYiBiActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(host, rows[i]);
			assertEquals(screens[i], nextStarted(host));
			follow(host);
		}
		click(host, R.id.tv_mine_share);
		assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
	}
}
