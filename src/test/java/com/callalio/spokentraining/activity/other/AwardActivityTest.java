/*
 * Tests the lottery page: a draw paid with 20 coins, a draw earned by sharing, and leaving while
 * the wheel spins. Expected coins are computed from where the wheel stopped, read back through
 * prizeAt.
 */
package com.callalio.spokentraining.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.mine.MineTest;
import com.callalio.spokentraining.view.RotaImageView;

import backend.BackendServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class AwardActivityTest extends MineTest {

	/** Coins the prize at the wheel's position is worth (positions as the flat AwardActivity sets them). */
	public static int prizeAt(RotaImageView wheel) {
		// Each slot is 45 degrees beyond two full turns of 720, and only slots 4, 6 and 0 pay, at
		// 50, 20 and 10 coins. For example, a rotation of 900 gives (900 - 720) / 45 = 4, so 50
		// coins.
		int position = Math.round((wheel.getRotation() - 720f) / 45f);
		return position == 4 ? 50 : position == 6 ? 20 : position == 0 ? 10 : 0;
	}

	@Test
	public void appleAndShareDrawsAddTheServersPrize() {
		BackendServer.Account account = logIn("7", "13800000001", 30);
		AwardActivity award = start(AwardActivity.class);
		RotaImageView wheel = (RotaImageView) award.findViewById(R.id.img_lottery_plate);
		// The share draw stays disabled until a share has been made.
		assertFalse(award.findViewById(R.id.btn_lottery_share).isEnabled());
		click(award, R.id.btn_lottery_apple);
		assertEquals("提示", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_title)).getText().toString());
		assertEquals("参与抽奖将花费20苹果币", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_message)).getText().toString());
		clickInDialog(R.id.confirm_determine);
		TextView apples = (TextView) award.findViewById(R.id.tv_apple_num);
		waitFor(() -> "0".equals(apples.getText().toString()));
		// 30 coins, minus the 20-coin cost, plus the prize: a stop at slot 6 ends at 30.
		assertEquals(30 - 20 + prizeAt(wheel), account.gold);
		assertFalse(award.findViewById(R.id.btn_lottery_apple).isEnabled());

		click(award, R.id.aty_award_invite);
		ShareActivityTest.shareTo(2);
		waitFor(() -> award.findViewById(R.id.btn_lottery_share).isEnabled());
		// 当天再打开抽奖页，分享得来的抽奖仍可用
		assertTrue(start(AwardActivity.class).findViewById(R.id.btn_lottery_share).isEnabled());
		int before = account.gold;
		// Resetting to 0 makes the angle come from the new spin alone, which the check of at least
		// 720 degrees relies on.
		wheel.setRotation(0);
		click(award, R.id.btn_lottery_share);
		waitFor(() -> "0".equals(((TextView) award.findViewById(R.id.tv_share_num)).getText().toString()));
		assertEquals(before + prizeAt(wheel), account.gold);
		assertTrue(wheel.getRotation() >= 720f);
	}

	@Test
	public void leavingDuringTheSpinShowsNoResultOnTheClosedPage() {
		logIn("7", "13800000001", 30);
		AwardActivity award = start(AwardActivity.class);
		click(award, R.id.btn_lottery_apple);
		clickInDialog(R.id.confirm_determine);
		waitFor(() -> "0".equals(((TextView) award.findViewById(R.id.tv_apple_num)).getText().toString()));
		Dialog shown = ShadowDialog.getLatestDialog();
		award.finish();
		// Idling for six seconds lets the spin finish after the page is closed. The newest dialog
		// must still be the one shown before, so no result dialog was opened.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertSame(shown, ShadowDialog.getLatestDialog());
	}
}
