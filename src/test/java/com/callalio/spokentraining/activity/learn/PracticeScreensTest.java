package com.callalio.spokentraining.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.callalio.spokentraining.R;

import org.junit.Test;

public class PracticeScreensTest extends LearnTest {

	@Test
	public void listenPageShowsUnitText() {
		logIn(0, 101);
		UnitActivity page = unitPage();
		download(page, 0);
		clickUnit(page, 0);
		clickInDialog(R.id.unit_dialog_action_listener);
		SlidingUnitPracticeActivity listen = (SlidingUnitPracticeActivity) follow(page);
		assertEquals(1, ((ViewPager) listen.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void practicePageListsSentences() {
		logIn(0, 101);
		UnitActivity page = unitPage();
		download(page, 0);
		clickUnit(page, 0);
		clickInDialog(R.id.unit_dialog_action_pause_use);
		UnitPracticeActivity practice = (UnitPracticeActivity) follow(page);
		PracticeWordFragment words = (PracticeWordFragment) practice.fragments.get(0);
		waitFor(() -> words.sentenceList != null && words.sentenceList.getAdapter() != null
				&& words.sentenceList.getAdapter().getCount() == 3);
	}

	@Test
	public void howToGetCoinsOpensFromBuyDialog() {
		logIn(0, 101);
		UnitActivity page = unitPage();
		clickUnit(page, 1);
		waitFor(() -> page.confirmDialog.isShowing());
		clickInDialog(R.id.span_icon_text);
		HowGetYiBiActivity how = (HowGetYiBiActivity) follow(page);
		assertTrue(!how.isFinishing());
	}
}
