/*
 * Smoke tests build every older activity and fragment under Robolectric, collecting failures
 * instead of stopping at the first. Each failure records the root cause with its top frame, plus
 * the first frame inside the app's own package, so one run lists every broken screen. A second
 * test checks that GradeBaseFragment.newInstance keeps the grade index it was given.
 */
package com.callalio.spokentraining.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OlderScreensTest extends AppTest {

	@Test
	public void eachOlderScreenOpens() {
		// A signed-in user with uid 7 and a session key is set so screens that read the current
		// user can start.
		User user = new User();
		user.setUid("7");
		user.setSessionKey("key");
		MyApplication.setUser(user);
		Class<?>[] screens = { AboutUsActivity.class, AddCourseActivity.class, AlterPasswordActivity.class,
				AwardActivity.class, BaseListActivity.class, BindPhoneActivity.class, CommListActivity.class,
				EditSchoolActivity.class, GetGoldCoinActivity.class, GuideActivity.class, HomeDetailActivity.class,
				HowGetYiBiActivity.class, LaunchActivity.class, LoginActivity.class, MoreActivity.class,
				RechargeActivity.class, RegisterActivity.class, ReplaceHeadPhotoActivity.class,
				ResetPasswordActivity.class, SentenceTaskActivity.class, ShareActivity.class,
				SlidingUnitPracticeActivity.class, TestResultActivity.class,
				UnitActivity.class, UnitPracticeActivity.class,
				com.callalio.spokentraining.activity.deprecated.ReplaceHeadPhotoActivity.class,
				com.callalio.spokentraining.activity.deprecated.TestResultActivity.class };
		StringBuilder failed = new StringBuilder();
		for (Class<?> screen : screens) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
			// Every screen gets the same extras, whichever of them it reads: bookId 1, unitId 11,
			// a title, a score and an empty SpeechDialogue as list.
			intent.putExtra("bookId", "1").putExtra("unitId", "11").putExtra("title", "Unit 1").putExtra("score", "85")
					.putExtra("list", new com.callalio.spokentraining.model.SpeechDialogue());
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) screen;
				// setup drives the activity through create, start and resume, so a crash in any of
				// these callbacks counts as a failure.
				Robolectric.buildActivity(type, intent).setup();
			} catch (Throwable e) {
				// Walks to the innermost cause, since exceptions from lifecycle callbacks often
				// arrive wrapped.
				Throwable c = e; while (c.getCause() != null) c = c.getCause();
				failed.append(screen.getName()).append(": ").append(c).append(" @ ").append(c.getStackTrace().length > 0 ? c.getStackTrace()[0] : "").append('\n');
				// Only the first com.callalio frame is appended, pointing at the app's own line
				// rather than framework code.
				for (StackTraceElement el : c.getStackTrace()) if (el.getClassName().startsWith("com.callalio")) { failed.append("   ").append(el).append('\n'); break; }
			}
		}
		Fragment[] pages = { new TabMineFragment(), new TabCourseFragment(), new TabMoreFragment(), new GradeBaseFragment(),
				new com.callalio.spokentraining.activity.deprecated.TabRankFragment() };
		for (Fragment page : pages) {
			Bundle args = new Bundle();
			args.putInt("index", 1);
			page.setArguments(args);
			try {
				FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
				host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
				host.getSupportFragmentManager().executePendingTransactions();
				// Marking the page visible after it is attached also runs whatever the page does
				// on becoming visible.
				page.setUserVisibleHint(true);
			} catch (Throwable e) {
				Throwable c = e; while (c.getCause() != null) c = c.getCause();
				failed.append(page.getClass().getName()).append(": ").append(c).append('\n');
				for (StackTraceElement el : c.getStackTrace()) if (el.getClassName().startsWith("com.callalio")) { failed.append("   ").append(el).append('\n'); break; }
			}
		}
		// Fails once, at the end, with every collected failure.
		if (failed.length() > 0) throw new AssertionError(failed.toString());
	}

	@Test
	public void gradePageFromItsFactoryKeepsItsGrade() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		GradeBaseFragment page = GradeBaseFragment.newInstance(3);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals(3, page.index);
	}
}
