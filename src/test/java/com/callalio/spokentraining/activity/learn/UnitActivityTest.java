/*
 * Exercises the unit list of a course and the unit database. It covers what a downloaded unit
 * offers, buying a unit with and without enough coins, downloading the whole book after a
 * cancelled try, clearing caches, stored URLs and the update flag, the introduction dialog and the
 * title menu. Tests log in, open the unit page and act through its dialogs, while the backend's
 * account records coins and purchases. waitFor is used wherever the result comes back from the
 * server later.
 */
package com.callalio.spokentraining.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.mine.RechargeActivity;
import com.callalio.spokentraining.database.UnitDatabase;
import com.callalio.spokentraining.model.ProgressStats;
import com.callalio.spokentraining.util.FileUtil;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UnitActivityTest extends LearnTest {

	@Test
	public void downloadedUnitOffersListenPracticeAndTest() {
		logIn(10, 101);
		UnitActivity page = unitPage();
		// Unit 0 can be downloaded at once, while unit 1 has to be bought first, as the next test
		// shows.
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
		// The login gave 10 coins and the test charge is 5, so 5 remain on the server's account.
		waitFor(() -> nextStarted(page) == SentenceTaskActivity.class);
		assertEquals(5, account.gold);
	}

	@Test
	public void buyingWithoutEnoughCoinsOpensRecharge() {
		// With 1 coin the unit's price cannot be paid, so the dialog shows the
		// insufficient-balance title and confirming opens recharge without buying anything.
		logIn(1, 101);
		UnitActivity page = unitPage();
		clickUnit(page, 1);
		waitFor(() -> page.confirmDialog.isShowing());
		assertEquals("余额不足", page.dialogTitle.getText().toString());
		clickInDialog(R.id.solidialog_confirmButton);
		assertStarted(page, RechargeActivity.class);
		assertTrue(account.boughtUnits.isEmpty());
		// With 2 coins the same click reaches the purchase dialog. Confirming spends both, so the
		// unit costs 2 and the balance drops to 0.
		account.gold = 2;
		clickUnit(page, 1);
		waitFor(() -> page.confirmDialog.isShowing() && "下载".equals(page.dialogTitle.getText().toString()));
		clickInDialog(R.id.solidialog_confirmButton);
		waitFor(() -> account.gold == 0);
		// After the purchase a second dialog offers the download itself.
		clickInDialog(R.id.downloadButton);
		waitFor(() -> "下载完毕".equals(lastToast()));
		assertTrue(page.isUnitCached(page.units.get(1)));
	}

	@Test
	public void downloadsWholeBookAfterACancelledTry() throws Exception {
		logIn(0, 102);
		UnitActivity page = unitPage();
		// 第一次下载在服务器发出音频包前被取消
		String path = "/resource/book_102.zip";
		// The real archive is read first so that the blocking handler can return the same bytes
		// once it is released.
		byte[] zip = new URL(server.baseUrl() + path).openStream().readAllBytes();
		AtomicBoolean asked = new AtomicBoolean(), cancelled = new AtomicBoolean();
		// The handler blocks, checking every millisecond, until `cancelled` is set, so the client
		// cancels while the response is still outstanding.
		server.file(path, p -> {
			asked.set(true);
			while (!cancelled.get()) {
				LockSupport.parkNanos(1000000);
			}
			return zip;
		});
		menu(page, R.id.unit_pop_downloadall_layout);
		clickInDialog(R.id.downloadButton);
		waitFor(asked::get);
		// Cancelling the progress dialog clears downloadTask. Only after that is the server
		// released, so the late response must end as a failure and leave the unit uncached.
		ShadowDialog.getLatestDialog().cancel();
		waitFor(() -> page.downloadTask == null);
		cancelled.set(true);
		waitFor(() -> "下载失败".equals(lastToast()));
		assertFalse(page.isUnitCached(page.units.get(0)));

		// The retry hits the same handler, which now returns at once because `cancelled` stays
		// true.
		menu(page, R.id.unit_pop_downloadall_layout);
		clickInDialog(R.id.downloadButton);
		waitFor(() -> "下载完毕".equals(lastToast()));
		assertTrue(page.isUnitCached(page.units.get(0)));
		// With every unit cached, this menu item refuses another whole-book download.
		menu(page, R.id.unit_pop_downloadall_layout);
		assertEquals("已经下载全部课程", lastToast());
	}

	@Test
	public void clearsCourseAndRecordingCaches() throws Exception {
		logIn(0, 102);
		UnitActivity page = unitPage();
		download(page, 0);
		// The file is created empty, because the clear item is checked only by the file
		// disappearing.
		File recording = new File(FileUtil.buildRecordPath("102", "9"));// 以前测评留下的录音
		recording.createNewFile();
		menu(page, R.id.unit_pop_clear_record_cache_layout);
		clickInDialog(R.id.determine_button);
		assertEquals("清除成功", lastToast());
		assertFalse(recording.exists());
		menu(page, R.id.unit_pop_clear_course_cache_layout);
		clickInDialog(R.id.determine_button);
		assertFalse(page.isUnitCached(page.units.get(0)));
		// Clearing the course cache removes the whole course directory, not just the unit's files.
		assertFalse(new File(UnitActivity.COURSE_DIR + "102").exists());
	}

	@Test
	public void savedUnitsKeepTheirUrlsAndPendingUpdate() {
		// Uses the unit database directly, with no login and no page.
		UnitDatabase db = UnitDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		ProgressStats unit = new ProgressStats();
		unit.setParentId(300);
		unit.setCid(301);
		unit.setAllVideoUrl("http://host/301-v1.zip");
		unit.setDictionaryUrl("http://host/301.dic");
		unit.setLmUrl("http://host/301.lm");
		ArrayList<ProgressStats> units = new ArrayList<>();
		units.add(unit);
		db.saveUnits(units);
		ProgressStats saved = (ProgressStats) db.getUnits(300).get(0);
		assertEquals("http://host/301.dic", saved.getDictionaryUrl());
		assertEquals("http://host/301.lm", saved.getLmUrl());
		// Marking the unit downloaded is what lets a later change of URL show up as a pending
		// update.
		db.markDownloaded(300, 301);
		// 资源地址变了：标记为需要更新；下载前再同步一次同样的地址，标记仍在
		unit.setAllVideoUrl("http://host/301-v2.zip");
		db.saveUnits(units);
		assertEquals(1, ((ProgressStats) db.getUnits(300).get(0)).getNeedUpdate());
		db.saveUnits(units);
		assertEquals(1, ((ProgressStats) db.getUnits(300).get(0)).getNeedUpdate());
		db.markDownloaded(300, 301);
		assertEquals(-1, ((ProgressStats) db.getUnits(300).get(0)).getNeedUpdate());
	}

	@Test
	public void unitListShowsCourseIntroduction() {
		logIn(0, 101);
		UnitActivity page = unitPage();
		menu(page, R.id.unit_pop_isselect_layout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("人教版三年级上册", ((TextView) dialog.findViewById(R.id.unit_dialog_title)).getText().toString());
		assertEquals("人教版三年级上册同步口语练习",
				((TextView) dialog.findViewById(R.id.description_text)).getText().toString());
		ListView list = (ListView) dialog.findViewById(R.id.dialog_listview);
		assertEquals(3, list.getAdapter().getCount());// 介绍 + 两个单元
		// The left button closes the introduction dialog.
		clickInDialog(R.id.dialog_leftButton);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void menuShowsCacheItemsInTheirColourAndVolumeKeysReachTheSystem() {
		logIn(0, 101);
		UnitActivity page = unitPage();
		click(page, R.id.title_right_btn);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// 没有缓存时清除项是灰色（cacheNoUrlColor）
		assertEquals(0xff999999, ((TextView) menu.findViewById(R.id.unit_pop_clear_record_cache_text)).getCurrentTextColor());
		assertEquals(0xff999999, ((TextView) menu.findViewById(R.id.unit_pop_clear_course_cache_text)).getCurrentTextColor());
		// False means the page does not consume volume-key presses, so they pass on to the system.
		assertFalse(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}
}
