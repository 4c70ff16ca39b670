/*
 * Robolectric tests for the older unit practice screen: continuous play through every sentence of
 * a downloaded unit followed by a language toggle, and continuous play on a unit without
 * sentences. playUntil moves the main looper on 20 ms per poll so playback callbacks keep firing
 * while waitFor checks the condition.
 */
package com.callalio.spokentraining.activity;

import static com.callalio.spokentraining.activity.OlderTaskTest.unit;
import static com.callalio.spokentraining.activity.learn.SentenceTaskActivityTest.downloadedUnit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.model.AppConfig;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

public class OlderPracticeTest extends AppTest {

	static void playUntil(BooleanSupplier condition) {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.getAsBoolean();
		});
	}

	@Test
	public void practicePlaysAllInTurnThenTogglesLanguages() throws Exception {
		downloadedUnit(server, 1012);
		UnitPracticeActivity practice = Robolectric.buildActivity(UnitPracticeActivity.class, unit(UnitPracticeActivity.class)).setup().get();
		// Every media source reports a 500 ms duration, so each sentence completes after a short
		// run of 20 ms steps.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		int count = practice.taskListView.getAdapter().getCount();
		assertTrue(count > 1);
		click(practice, R.id.con_paly);
		// Each row becomes enabled as its sentence plays; waiting on each index in order proves
		// play reaches every sentence.
		for (int i = 0; i < count; i++) {
			int next = i;
			playUntil(() -> ((AppConfig) practice.taskListView.getAdapter().getItem(next)).isEnabled());
		}
		// isConPlay dropping back to false marks the end of continuous play.
		playUntil(() -> !practice.isConPlay);
		click(practice, R.id.control_image);
		assertEquals(1, ((AppConfig) practice.taskListView.getAdapter().getItem(0)).getSortNo());
	}

	@Test
	public void continuousPlayOfAUnitWithoutSentencesDoesNothing() {
		UnitPracticeActivity practice = Robolectric.buildActivity(UnitPracticeActivity.class, unit(UnitPracticeActivity.class)).setup().get();
		assertEquals(0, practice.taskListView.getAdapter().getCount());
		click(practice, R.id.con_paly);
		// With an empty adapter the continuous-play button leaves isConPlay false.
		assertFalse(practice.isConPlay);
	}
}
