package com.callalio.spokentraining.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.learn.LearnTest;
import com.callalio.spokentraining.database.UnitDatabase;

import org.junit.Test;

public class OlderUnitTest extends LearnTest {

	@Test
	public void unitBoughtAfterTheBalanceCheckThenDownloaded() {
		logIn(1, 101);
		FragmentActivity host = start(FragmentActivity.class);
		TabCourseFragment tab = new TabCourseFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		tab.setUserVisibleHint(true);
		waitFor(() -> tab.courseAdapter.getCount() > 0 && UnitDatabase.getInstance(host).getUnits(101).size() == 2);
		tab.itemJump(0);
		UnitActivity page = (UnitActivity) follow(host);
		ListView list = (ListView) page.findViewById(R.id.unit_listview);
		list.performItemClick(null, 1, 0);// 第二单元下载需要 2 金币
		waitFor(() -> page.dialogBuyJudge.isShowing());
		assertEquals("余额不足", page.dialogBuyJudgeTitle.getText().toString());
		page.confirm.performClick();
		assertStarted(page, RechargeActivity.class);
		account.gold = 2;
		list.performItemClick(null, 1, 0);
		waitFor(() -> page.dialogBuyJudge.isShowing() && "下载".equals(page.dialogBuyJudgeTitle.getText().toString()));
		page.confirm.performClick();
		waitFor(() -> account.gold == 0);
		clickInDialog(R.id.download_dialog_download_now);
		waitFor(() -> page.ifHasLocalUnit(page.unit));
		assertTrue(account.boughtUnits.size() == 1);
	}
}
