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

/** The deprecated practice: a sentence recognised, the test scoring it, the result submitting the test score. */
public class DeprecatedTaskTest extends AppTest {

	@Test
	public void taskShowsRecognitionTestScoresAndResultEarnsCoins() throws Exception {
		BackendServer.Account account = downloadedUnit(server, 1012);
		TaskActivity task = Robolectric.buildActivity(TaskActivity.class, unit(TaskActivity.class)).setup().get();
		runClock(() -> task.currentIndex == 1);
		microphone("i see red");
		task.recordProgress.performClick();
		waitFor(() -> "i see red".equals(task.scoreText.getText().toString()));

		microphone("i see red");
		click(task, R.id.txt_next);
		TestActivity test = (TestActivity) follow(task);
		runClock(() -> test.index == 1);
		assertEquals(100, test.totalScore);

		TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class,
				unit(TestResultActivity.class).putExtra("score", "85")).setup().get();
		assertEquals("3", ((TextView) result.findViewById(R.id.txt_test_result_pass)).getText().toString());
		waitFor(() -> account.gold == 3);
	}
}
