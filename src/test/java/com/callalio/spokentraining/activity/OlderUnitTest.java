/*
 * Robolectric tests for the older unit list, course detail and add-course screens, built on
 * LearnTest's account and the backend catalogue. flatUnitPage reaches UnitActivity the way a user
 * does, through the course tab's first textbook. The tests buy and download units, play a
 * downloaded listening text, and go through each menu action down to clearing caches. They also
 * check that add-course copes with an empty list and that the detail screen adds a course before
 * going to learn.
 */
package com.callalio.spokentraining.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.learn.LearnTest;
import com.callalio.spokentraining.database.TmDbHelper;
import com.callalio.spokentraining.database.UnitDatabase;
import com.callalio.spokentraining.model.SpeechDialogue;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.ShareDialog;

import java.io.File;
import java.time.Duration;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class OlderUnitTest extends LearnTest {

	/** The flat unit page, opened by tapping the first textbook in the flat course tab (marked visible before it is created) once it has the courses and their units from the server. */
	private static UnitActivity flatUnitPage() {
		FragmentActivity host = start(FragmentActivity.class);
		TabCourseFragment tab = new TabCourseFragment();
		tab.setUserVisibleHint(true);// 还没 onActivityCreated 就被标为可见
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// Both the adapter and the local unit database must be filled before the tap; book 101 has
		// two units.
		waitFor(() -> tab.courseAdapter.getCount() > 0 && UnitDatabase.getInstance(host).getUnits(101).size() == 2);
		// The row is built straight from the adapter, so its jump button can be tapped without the
		// list laying out.
		tab.courseAdapter.getView(0, null, null).findViewById(R.id.history_jump_button).performClick();
		return (UnitActivity) follow(host);
	}

	@Test
	public void unitBoughtAfterTheBalanceCheckThenDownloaded() {
		logIn(1, 101);
		UnitActivity page = flatUnitPage();
		ListView list = (ListView) page.findViewById(R.id.unit_listview);
		list.performItemClick(null, 1, 0);// 第二单元下载需要 2 金币
		waitFor(() -> page.dialogBuyJudge.isShowing());
		// The account holds less than the 2 gold the second unit costs, so the buy check shows
		// 余额不足.
		assertEquals("余额不足", page.dialogBuyJudgeTitle.getText().toString());
		// Confirming on an insufficient balance opens RechargeActivity.
		page.confirm.performClick();
		assertStarted(page, RechargeActivity.class);
		// Exactly 2 gold lets the same tap pass the check, and buying leaves 0.
		account.gold = 2;
		list.performItemClick(null, 1, 0);
		waitFor(() -> page.dialogBuyJudge.isShowing() && "下载".equals(page.dialogBuyJudgeTitle.getText().toString()));
		page.confirm.performClick();
		waitFor(() -> account.gold == 0);
		clickInDialog(R.id.download_dialog_download_now);
		waitFor(() -> page.ifHasLocalUnit(page.unit));
		// Exactly one purchase must be recorded on the server account.
		assertTrue(account.boughtUnits.size() == 1);
	}

	@Test
	public void listeningCardPlaysTheDownloadThenTheMenuDownloadsAllIntroducesSharesAndClearsCaches() throws Exception {
		logIn(0, 101);
		// boughtUnits maps unit 1012 to a set holding 2 before the page opens.
		account.boughtUnits.put(1012, Set.of(2));
		UnitActivity page = flatUnitPage();
		assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));// 音量键交给系统
		ListView list = (ListView) page.findViewById(R.id.unit_listview);
		list.performItemClick(null, 0, 0);
		// Tapping the first unit offers its download; confirming starts it, and the toast 下载完毕
		// marks it done.
		clickInDialog(R.id.download_dialog_download_now);
		waitFor(() -> "下载完毕".equals(lastToast()));
		// 听力课文播放下载的音频
		String audio = UnitActivity.COURSE_CACHE_DIR + "101/1011/s4.wav";
		assertTrue(new File(audio).exists());
		// The player reports 65000 ms for that file, which the card shows as 01:05 (65 s = 1 min 5
		// s).
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(65000, 0));
		list.performItemClick(null, 0, 0);
		clickInDialog(R.id.unit_dialog_action_listener);
		SlidingUnitPracticeActivity listen = (SlidingUnitPracticeActivity) follow(page);
		SuperAwesomeCardFragment card = (SuperAwesomeCardFragment) listen.getSupportFragmentManager().getFragments().get(0);
		card.playBt.performClick();
		// Two seconds of looper time let playback start and the total time be shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("01:05", card.totalTimeTv.getText().toString());

		menu(page, R.id.unit_pop_downloadall_layout);
		Dialog download = ShadowDialog.getLatestDialog();
		clickInDialog(R.id.download_dialog_download_now);
		waitFor(() -> !download.isShowing());
		// After everything is downloaded, the menu is reopened by key and download-all only shows
		// the toast saying so.
		page.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.unit_pop_downloadall_layout).performClick();
		assertEquals("已经下载全部课程", lastToast());
		menu(page, R.id.unit_pop_introduction_layout);
		Dialog intro = ShadowDialog.getLatestDialog();
		assertEquals("人教版三年级上册同步口语练习", ((TextView) intro.findViewById(R.id.content)).getText().toString());
		clickInDialog(R.id.confirm_btn);
		assertFalse(intro.isShowing());
		menu(page, R.id.unit_pop_share_layout);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
		File recording = new File(FileUtil.buildRecordPath("101", "9"));// 以前测评留下的录音
		recording.createNewFile();
		menu(page, R.id.unit_pop_clearrecordcache_layout);
		// Clearing recordings needs confirmation and removes the older recording.
		clickInDialog(R.id.determine_button);
		assertFalse(recording.exists());
		menu(page, R.id.unit_pop_clearallcache_layout);
		clickInDialog(R.id.determine_button);
		// Clearing all caches removes the downloaded audio, and the page no longer reports the
		// unit as local.
		assertFalse(new File(audio).exists() || page.ifHasLocalUnit(page.unit));
	}

	@Test
	public void addCoursePageClosesItsProgressOnAnEmptyListAndSurvivesTheTitleImageTap() {
		logIn(0);
		AddCourseActivity first = start(AddCourseActivity.class);
		waitFor(() -> TmDbHelper.getInstance(first).loadItems().size() > 0);// 本地已存有教材
		// With the books cleared, the second page gets an empty list; its progress dialog must
		// appear and then close.
		server.catalogue.books.clear();
		AddCourseActivity add = start(AddCourseActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);// 设备上没有指定的浏览器
		// With checkActivities on, starting an intent that nothing resolves throws, so this tap
		// passes only if the screen handles that.
		click(add, R.id.title_img);
	}

	@Test
	public void detailCollectsTheCourseThenGoesToLearn() {
		logIn(0);
		SpeechDialogue course = new SpeechDialogue();
		// The course id travels in the audio field; after adding, the server account must hold
		// course 101.
		course.setAudio("101");
		HomeDetailActivity detail = Robolectric.buildActivity(HomeDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeDetailActivity.class).putExtra("list", course)).setup().get();
		click(detail, R.id.ll_home_add_course);
		waitFor(() -> detail.isCidAdded && account.courses.contains(101));
		click(detail, R.id.ll_go_to_learn);
		// Going to learn starts the next screen with goToLearn set to true.
		assertTrue(shadowOf(detail).getNextStartedActivity().getBooleanExtra("goToLearn", false));
	}
}
