/*
 * Tests the mine tab of the tab host. It covers the profile shown from the server, the daily login
 * reward, the rows opening their screens, refreshing after a return from another screen, and a
 * user response that has no reward time.
 */
package com.callalio.spokentraining.activity.mine;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.learn.HowGetYiBiActivity;
import com.callalio.spokentraining.activity.other.TabHostActivity;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class TabMineFragmentTest extends MineTest {

	@Test
	public void showsServerProfileWithDailyRewardAndOpensRowsAlsoAfterAReturn() {
		BackendServer.Account account = logIn("7", "13800000001", 30);
		account.nickName = "小明";
		ActivityController<TabHostActivity> controller = Robolectric.buildActivity(TabHostActivity.class).setup();
		TabHostActivity host = controller.get();
		click(host, R.id.iv_mine_tab);
		TextView gold = (TextView) host.findViewById(R.id.gold);
		// 31 is the 30 coins plus the 1-coin daily reward that the dialog reports, with a one-day
		// streak.
		waitFor(() -> "31".equals(gold.getText().toString()));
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
		// 从打开的页面回到标签页：“我的”页重新请求用户信息并显示，各行仍可打开
		controller.pause().stop();
		account.gold = 50;
		controller.restart().start().resume();
		waitFor(() -> "50".equals(gold.getText().toString()));
		click(host, R.id.profileRow);
		assertEquals(EditPersonalDataActivity.class, nextStarted(host));
		click(host, R.id.tv_mine_share);
		assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void profileWithoutRewardTimeIsShown() {
		logIn("7", "13800000001", 30);
		TabHostActivity host = start(TabHostActivity.class);
		click(host, R.id.iv_mine_tab);
		TextView gold = (TextView) host.findViewById(R.id.gold);
		waitFor(() -> "31".equals(gold.getText().toString()));
		TabMineFragment mine = (TabMineFragment) host.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof TabMineFragment).findFirst().get();
		// 从未得过连续登录奖励的用户：回答里没有奖励时间
		new TabMineUserCallback(mine).onSuccess("{\"response_status\":\"ok\",\"response_data\":{\"id\":\"7\",\"nick_name\":\"小明\",\"total_gold\":40}}");
		assertEquals("40", gold.getText().toString());
	}
}
