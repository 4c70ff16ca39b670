/*
 * Robolectric test of the older practice and test flow on unit 1012 of book 101. Each sentence is
 * recorded and scored, and finishing the unit pays the practice reward. The timed test then
 * records every sentence and stores scores and recordings, and its result screen pays the test
 * reward and plays the recordings back. runClock, unit and rewardText are shared with the other
 * older tests that import them.
 */
package com.callalio.spokentraining.activity;

import static com.callalio.spokentraining.activity.learn.SentenceTaskActivityTest.downloadedUnit;
import static com.callalio.spokentraining.activity.learn.SentenceTaskActivityTest.microphone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.model.AppConfig;

import backend.BackendServer;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The flat (older) practice: each sentence recorded and scored, then the timed test and its result. */
public class OlderTaskTest extends AppTest {

	/** Lets the main looper's clock run (countdowns, card flips) until the condition holds. */
	public static void runClock(BooleanSupplier condition) {
		waitFor(() -> {
			// Each poll advances the main looper clock by 100 ms, so countdown timers reach their
			// end while waitFor keeps checking.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		});
	}

	/**
	 * Older screens read title, bookId and unitId from these extras; OlderPracticeTest,
	 * OlderSentenceTaskTest and DeprecatedTaskTest reuse it.
	 */
	public static Intent unit(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", "Unit 2 Colours")
				.putExtra("bookId", "101").putExtra("unitId", "1012");
	}

	/** The text of the newest reward dialog, null while none is shown. */
	public static String rewardText() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// Reads the reward dialog's text line (for example 完成测试奖励), while
		// OlderMineTest.rewardValue reads its value line.
		TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.mcourse_reward_dialog_getrewrad_text);
		return text == null ? null : text.getText().toString();
	}

	@Test
	public void taskScoresSentencesThenTestScoresAllAndRewards() throws Exception {
		BackendServer.Account account = downloadedUnit(server, 1012);
		TaskActivity task = Robolectric.buildActivity(TaskActivity.class, unit(TaskActivity.class)).setup().get();
		// Recording is only tried once the clock has moved currentIndex to 1.
		runClock(() -> task.currentIndex == 1);
		microphone("i see red");
		task.circleProgressRecord.performClick();
		// A sentence counts as scored once its region is set.
		waitFor(() -> ((AppConfig) task.taskList.get(0)).getRegion() != null);
		assertEquals("100分", task.currentScoreView.getText().toString());
		ListView list = task.taskListView;
		// Selecting the second row switches recording to the second sentence.
		list.performItemClick(list.getChildAt(1), 1, 1);
		microphone("show me green");
		task.circleProgressRecord.performClick();// 单元的句子都有了得分：领取奖励
		// Gold reaching 2 together with a dialog marks the unit reward.
		waitFor(() -> account.gold == 2 && ShadowDialog.getLatestDialog() != null);
		assertEquals("完成单元练习奖励", rewardText());

		click(task, R.id.go_test);
		TestActivity test = (TestActivity) follow(task);
		microphone("i see red", "show me green");
		// The test screen runs on its own timers, so the clock runs until it starts
		// TestResultActivity.
		runClock(() -> nextStarted(test) == TestResultActivity.class);
		for (AppConfig sentence : new SentenceDbHelper(test).getSentences("101", "1012")) {
			assertEquals("100", sentence.getParentId());
			// Each stored sentence holds its score "100" in parentId and a recording path in
			// teacherId; that file must be longer than 44 bytes, so it is not empty.
			assertTrue(new File(sentence.getTeacherId()).length() > 44);
		}
		TestResultActivity result = (TestResultActivity) follow(test);
		assertEquals("100", ((TextView) result.findViewById(R.id.score)).getText().toString());
		// 2 from the practice reward plus the test reward gives 5.
		waitFor(() -> account.gold == 5 && "完成测试奖励".equals(rewardText()));
		click(result, R.id.continuePlay);// 连播全部录音，放完回到停止状态
		waitFor(() -> result.state == 0);
	}
}
