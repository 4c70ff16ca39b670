/*
 * Tests the practice screens reached from a unit page: the listening pager, the sentence practice
 * list and the coin-help link in the buy dialog. Each test logs in with zero gold and course 101
 * and opens the first course's unit page. The first two tests download unit 0 and pick an action
 * from the unit's dialog. The media player is given fixed durations and the main looper's clock is
 * moved by hand, so play positions, highlighted rows and visibility can be checked at known times.
 */
package com.callalio.spokentraining.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.callalio.spokentraining.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PracticeScreensTest extends LearnTest {

	@Test
	public void listenPagePlaysPausesSeeksAndHidesText() {
		logIn(0, 101);
		UnitActivity page = unitPage();
		download(page, 0);
		clickUnit(page, 0);
		clickInDialog(R.id.unit_dialog_action_listener);
		SlidingUnitPracticeActivity listen = (SlidingUnitPracticeActivity) follow(page);
		assertEquals(1, ((ViewPager) listen.findViewById(R.id.pager)).getAdapter().getCount());
		// 课文音频从下载的单元目录播放
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(UnitActivity.COURSE_DIR + "101/1011/s4.wav"),
				new ShadowMediaPlayer.MediaInfo(65000, 0));
		// The duration for s4.wav must be registered before play is pressed so the player opens
		// that file with a 65000 ms length.
		SuperAwesomeCardFragment card = (SuperAwesomeCardFragment) listen.getSupportFragmentManager().getFragments().get(0);
		card.playButton.performClick();
		// 播放位置每半秒报一次，从按钮换图后的下一帧开始
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// 65000 ms shows as 01:05; 2100 ms of looper time passes the report made at 2000 ms, which
		// shows as 00:02.
		assertEquals("01:05", card.totalTimeView.getText().toString());
		assertEquals("00:02", card.currentTimeView.getText().toString());
		card.playButton.performClick();// 暂停
		// The seek to 30000 ms happens while paused; onStopTrackingTouch is called directly
		// because setProgress alone does not simulate a user touch.
		card.seekBar.setProgress(30000);
		card.onStopTrackingTouch(card.seekBar);
		card.playButton.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds after a 30 s seek the time reads 00:30 to 00:32, so only the leading 00:3 is
		// checked.
		assertTrue(card.currentTimeView.getText().toString().startsWith("00:3"));
		// The loop button toggles the seek bar, time and play button between hidden and shown;
		// idle runs pending main-thread work before each check.
		card.loopButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(card.seekBar.isShown() || card.currentTimeView.isShown() || card.playButton.isShown());
		card.loopButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(card.seekBar.isShown() && card.currentTimeView.isShown() && card.playButton.isShown());
		// 返回时广播暂停播放
		listen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The time is captured right after back, so two more seconds of looper time without change
		// prove that no position updates arrive after the pause.
		String paused = card.currentTimeView.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(card.isPaused && listen.isFinishing());
		assertEquals(paused, card.currentTimeView.getText().toString());
	}

	@Test
	public void practicePlaysOneOrAllInTurnAndTogglesLanguages() {
		logIn(0, 101);
		UnitActivity page = unitPage();
		download(page, 0);
		clickUnit(page, 0);
		clickInDialog(R.id.unit_dialog_action_pause_use);
		UnitPracticeActivity practice = (UnitPracticeActivity) follow(page);
		PracticeWordFragment words = (PracticeWordFragment) practice.fragments.get(0);
		waitFor(() -> words.sentenceList != null && words.sentenceList.getAdapter() != null
				&& words.sentenceList.getAdapter().getCount() == 3);
		// Every source now lasts 500 ms, so a sentence finishes within about 25 of playUntil's 20
		// ms steps.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// 单句播放：展开该句，进度走完后收起
		words.sentenceList.getChildAt(1).findViewById(R.id.item_switch_icon).performClick();
		assertTrue(words.isPlaying && words.sentences.get(1).isEnabled());
		playUntil(() -> !words.isPlaying);
		assertTrue(!words.sentences.get(1).isEnabled());
		// 全部播放：依次展开每一句，最后一句后结束
		words.getView().findViewById(R.id.play).performClick();
		// Sentences must become enabled in order 0, 1, 2; next is a copy of i because a lambda can
		// only capture an effectively final variable.
		for (int i = 0; i < 3; i++) {
			int next = i;
			playUntil(() -> words.sentences.get(next).isEnabled());
		}
		// playingAll turns false after the last sentence, and the last sentence (index 2) is then
		// collapsed.
		playUntil(() -> !words.playingAll);
		assertTrue(!words.sentences.get(2).isEnabled());
		// 中英文切换：只显示英文、只显示中文、都显示
		View item = words.sentenceList.getChildAt(0);
		View english = item.findViewById(R.id.item_practice_english_text);
		View chinese = item.findViewById(R.id.item_practice_chinese_text);
		// Each click moves to the next of three display modes, so the third click returns to both
		// languages shown.
		words.getView().findViewById(R.id.reordering).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(english.getVisibility() == View.VISIBLE && chinese.getVisibility() == View.INVISIBLE);
		words.getView().findViewById(R.id.reordering).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(english.getVisibility() == View.INVISIBLE && chinese.getVisibility() == View.VISIBLE);
		words.getView().findViewById(R.id.reordering).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(english.getVisibility() == View.VISIBLE && chinese.getVisibility() == View.VISIBLE);
	}

	@Test
	public void howToGetCoinsOpensFromBuyDialog() {
		logIn(0, 101);
		UnitActivity page = unitPage();
		clickUnit(page, 1);
		// Clicking unit 1 opens the confirm dialog; the span icon inside it leads to the
		// how-to-get-coins screen.
		waitFor(() -> page.confirmDialog.isShowing());
		clickInDialog(R.id.span_icon_text);
		HowGetYiBiActivity how = (HowGetYiBiActivity) follow(page);
		assertEquals("如何获得奖励", how.title.getText().toString());
		// The title bar's left button closes that screen.
		click(how, R.id.title_left_btn);
		assertTrue(how.isFinishing());
	}
}
