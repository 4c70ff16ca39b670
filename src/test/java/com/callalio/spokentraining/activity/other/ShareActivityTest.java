package com.callalio.spokentraining.activity.other;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.mine.MineTest;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShareActivityTest extends MineTest {

	public static void shareTo(int platform) {
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.htGrid);
		grid.performItemClick(grid.getAdapter().getView(platform, null, grid), platform, platform);
	}

	@Test
	public void completedShareEarnsTheServersRewardOnceADay() {
		BackendServer.Account account = logIn("7", "13800000001", 0);
		ShareActivity share = start(ShareActivity.class);
		ViewGroup content = (ViewGroup) share.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		shareTo(0);
		waitFor(() -> account.gold == 5 && ShadowDialog.getLatestDialog().findViewById(R.id.mcourse_reward_dialog_getrewrad_value) != null);
		assertEquals("5苹果币", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.mcourse_reward_dialog_getrewrad_value)).getText().toString());
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		shareTo(1);
		waitFor(() -> "今天已领取过分享奖励".equals(lastToast()));
		assertEquals(5, account.gold);
	}
}
