/*
 * Robolectric tests for the older sentence task screen. One test scores five sentences at full
 * marks through the simulated microphone and expects the full-mark reward. The other checks that a
 * guide button moves the pager to its page and that a pause and resume keep both the page and the
 * fragment list. Unit 1012 is downloaded with downloadedUnit before the activity starts from
 * OlderTaskTest's shared unit intent.
 */
package com.callalio.spokentraining.activity;

import static com.callalio.spokentraining.activity.OlderTaskTest.rewardText;
import static com.callalio.spokentraining.activity.OlderTaskTest.unit;
import static com.callalio.spokentraining.activity.learn.SentenceTaskActivityTest.downloadedUnit;
import static com.callalio.spokentraining.activity.learn.SentenceTaskActivityTest.microphone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.R;

import backend.BackendServer;
import backend.Catalogue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OlderSentenceTaskTest extends AppTest {

	@Test
	public void fiveFullMarksEarnTheFullMarkReward() throws Exception {
		Catalogue.Unit unit = server.catalogue.units.get(1012);
		// Four sentences are added to the catalogue before the download, giving six pages; ids are
		// 900 plus the current size, so after the unit's existing two they run 902 to 905 without
		// repeating.
		for (String english : new String[] { "i see blue", "show me red", "i see green", "show me blue" }) {
			Catalogue.Sentence s = new Catalogue.Sentence();
			s.id = 900 + unit.sentences.size();
			s.english = english;
			s.chinese = "颜色";
			unit.sentences.add(s);
		}
		BackendServer.Account account = downloadedUnit(server, 1012);
		SentenceTaskActivity task = Robolectric.buildActivity(SentenceTaskActivity.class, unit(SentenceTaskActivity.class)).setup().get();
		assertEquals(6, task.fragments.size());
		for (int i = 0; i < 5; i++) {
			task.vpUnitSentence.setCurrentItem(i);
			SentenceTaskFragment page = (SentenceTaskFragment) task.fragments.get(i);
			page.setUserVisibleHint(true);
			// The microphone is fed the page's own sentence text, so recognition matches exactly
			// and scores 100.
			microphone(page.sentence.getText());
			page.getView().findViewById(R.id.btnRecord).performClick();
			// doFlag turning true is the signal that scoring of this recording has finished.
			waitFor(() -> page.doFlag);
			assertEquals(100, page.grate);
			page.getView().findViewById(R.id.btnRecordGrate).performClick();
		}
		// Five full-mark pages pay 5 gold and show a reward dialog titled 满分奖励.
		waitFor(() -> account.gold == 5 && "满分奖励".equals(rewardText()));
	}

	@Test
	public void guideButtonReturnsToItsPageAndAResumeKeepsThePage() throws Exception {
		downloadedUnit(server, 1012);
		ActivityController<SentenceTaskActivity> screen = Robolectric.buildActivity(SentenceTaskActivity.class, unit(SentenceTaskActivity.class)).setup();
		SentenceTaskActivity task = screen.get();
		// The second guide button moves the pager to page 1, and does so again after the pager is
		// moved back to page 0.
		task.rgGuide.getChildAt(1).performClick();
		assertEquals(1, task.vpUnitSentence.getCurrentItem());
		task.vpUnitSentence.setCurrentItem(0);// 滑回第一页
		task.rgGuide.getChildAt(1).performClick();
		assertEquals(1, task.vpUnitSentence.getCurrentItem());
		Object fragments = task.fragments;
		screen.pause().resume();
		assertEquals(1, task.vpUnitSentence.getCurrentItem());
		// assertSame checks that the resume kept the same fragment list object rather than
		// building new pages.
		assertSame(fragments, task.fragments);
	}
}
