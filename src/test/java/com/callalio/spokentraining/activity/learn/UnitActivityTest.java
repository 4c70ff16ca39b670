package com.callalio.spokentraining.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.mine.RechargeActivity;

import org.junit.Test;

public class UnitActivityTest extends LearnTest {

	@Test
	public void downloadedUnitOffersListenPracticeAndTest() {
		logIn(10, 101);
		UnitActivity page = unitPage();
		assertEquals(2, page.unitAdapter.getCount());
		download(page, 0);
		assertTrue(page.isUnitCached(page.units.get(0)));
		clickUnit(page, 0);
		clickInDialog(R.id.unit_dialog_action_pause_use);
		assertStarted(page, UnitPracticeActivity.class);
		clickUnit(page, 0);
		clickInDialog(R.id.unit_dialog_action_listener);
		assertStarted(page, SlidingUnitPracticeActivity.class);
		// 测评需要 5 金币：服务器扣费后进入测评
		clickUnit(page, 0);
		clickInDialog(R.id.unit_dialog_action_test_layout);
		waitFor(() -> page.confirmDialog.isShowing());
		clickInDialog(R.id.solidialog_confirmButton);
		waitFor(() -> nextStarted(page) == SentenceTaskActivity.class);
		assertEquals(5, account.gold);
	}

	@Test
	public void buyingWithoutEnoughCoinsOpensRecharge() {
		logIn(1, 101);
		UnitActivity page = unitPage();
		clickUnit(page, 1);
		waitFor(() -> page.confirmDialog.isShowing());
		assertEquals("余额不足", page.dialogTitle.getText().toString());
		clickInDialog(R.id.solidialog_confirmButton);
		assertStarted(page, RechargeActivity.class);
		assertTrue(account.boughtUnits.isEmpty());
		account.gold = 2;
		clickUnit(page, 1);
		waitFor(() -> page.confirmDialog.isShowing() && "下载".equals(page.dialogTitle.getText().toString()));
		clickInDialog(R.id.solidialog_confirmButton);
		waitFor(() -> account.gold == 0);
		clickInDialog(R.id.downloadButton);
		waitFor(() -> "下载完毕".equals(lastToast()));
		assertTrue(page.isUnitCached(page.units.get(1)));
	}
}
