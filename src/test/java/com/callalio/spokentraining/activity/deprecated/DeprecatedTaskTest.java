/*
 * Robolectric test of the deprecated flow on unit 1012: the task screen shows what the microphone
 * recognised, the test screen runs on its own timers, and the result screen shows score and pass
 * count and pays gold.
 */
package com.callalio.spokentraining.activity.deprecated;

import static com.callalio.spokentraining.activity.OlderTaskTest.runClock;
import static com.callalio.spokentraining.activity.OlderTaskTest.unit;
import static com.callalio.spokentraining.activity.learn.SentenceTaskActivityTest.downloadedUnit;
import static com.callalio.spokentraining.activity.learn.SentenceTaskActivityTest.microphone;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.R;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The deprecated practice: a sentence recognised, the test scoring each sentence in turn, its result submitting the average. */
public class DeprecatedTaskTest extends AppTest {

	@Test
	public void taskShowsRecognitionTestScoresAndResultEarnsCoins() throws Exception {
		BackendServer.Account account = downloadedUnit(server, 1012);
		TaskActivity task = Robolectric.buildActivity(TaskActivity.class, unit(TaskActivity.class)).setup().get();
		runClock(() -> task.currentIndex == 1);
		microphone("i see red");
		task.recordProgress.performClick();
		waitFor(() -> "i see red".equals(task.scoreText.getText().toString()));

		// Both sentences are queued before the test starts, one per sentence in order.
		microphone("i see red", "show me green");
		click(task, R.id.txt_next);
		TestActivity test = (TestActivity) follow(task);
		runClock(() -> nextStarted(test) == TestResultActivity.class);
		// Once the test ends, the english view still shows the last sentence.
		assertEquals("show me green", test.english.getText().toString());
		TestResultActivity result = (TestResultActivity) follow(test);
		assertEquals("100", ((TextView) result.findViewById(R.id.text_test_result_score)).getText().toString());
		assertEquals("3", ((TextView) result.findViewById(R.id.txt_test_result_pass)).getText().toString());
		// Gold reaches 3 after the result is submitted.
		waitFor(() -> account.gold == 3);
	}
}
