package com.callalio.spokentraining.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.other.TabHostActivity;
import com.callalio.spokentraining.model.User;

import backend.BackendServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the learn tab tests: a logged-in account with courses, the course tab, a unit's page. */
public abstract class LearnTest extends AppTest {
	/**
	 * Set by logIn, and null until it runs.
	 */
	protected BackendServer.Account account;

	/**
	 * gold is the starting coin count. courses are the textbook ids already on the account, and
	 * none are added when it is empty.
	 */
	protected void logIn(int gold, Integer... courses) {
		account = new BackendServer.Account();
		account.id = "7";
		account.phone = "13800000001";
		account.nickName = "小红";
		account.sessionKey = "key7";
		account.gold = gold;
		account.courses.addAll(java.util.Arrays.asList(courses));
		server.accounts.put(account.phone, account);
		server.mine.visitedToday(account);
		User user = new User();
		user.setUid("7");
		user.setSessionKey("key7");
		MyApplication.setUser(user);
	}

	/** Opens the course tab and waits for the course list from the server. */
	protected TabCourseFragment courseTab() {
		TabHostActivity host = start(TabHostActivity.class);
		click(host, R.id.iv_course_tab);
		TabCourseFragment tab = (TabCourseFragment) host.getSupportFragmentManager().getFragments().get(1);
		ViewFlipper flipper = (ViewFlipper) host.findViewById(R.id.viewFlipper);
		// Child 0 means still loading. The wait also continues while child 1 shows with no courses
		// yet, and ends on any other child.
		waitFor(() -> flipper.getDisplayedChild() != 0 && (flipper.getDisplayedChild() != 1 || tab.courseAdapter.getCount() > 0));
		return tab;
	}

	/** Opens the first course's unit page from the course list. */
	protected UnitActivity unitPage() {
		TabCourseFragment tab = courseTab();
		ListView list = tab.pullToRefreshList.getRefreshableView();
		// Position 1 is the first course, because the refreshable view keeps a header row at 0.
		list.performItemClick(null, 1, 0);
		UnitActivity page = (UnitActivity) follow(tab.getActivity());
		waitFor(() -> page.unitAdapter.getCount() > 0);
		return page;
	}

	protected static void clickUnit(UnitActivity page, int position) {
		ListView list = (ListView) page.findViewById(R.id.unit_listview);
		list.performItemClick(null, position, 0);
	}

	/** Downloads a unit through its download dialog. */
	protected static void download(UnitActivity page, int position) {
		clickUnit(page, position);
		clickInDialog(R.id.downloadButton);
		waitFor(() -> "下载完毕".equals(lastToast()));
	}

	/** Clicks the view of the newest shown dialog that has it, once it takes clicks. */
	protected static void clickInDialog(int id) {
		// A one-element array lets the lambda hand the found view out.
		View[] view = new View[1];
		waitFor(() -> {
			// The view is reset on every pass, so one found earlier and since dismissed does not
			// count.
			view[0] = null;
			java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
			// The search runs from the newest dialog back and skips any that are no longer
			// showing.
			for (int i = shown.size() - 1; view[0] == null && i >= 0; i--) {
				view[0] = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
			}
			// A view can exist before it takes clicks, so clickability is part of the wait.
			return view[0] != null && view[0].isClickable();
		});
		view[0].performClick();
	}

	/** Opens the unit page's menu from the title bar and clicks one of its items. */
	protected static void menu(Activity page, int id) {
		click(page, R.id.title_right_btn);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Waits while sound plays: the looper's clock moves on with the real one (the progress circle reads both). */
	protected static void playUntil(java.util.function.BooleanSupplier condition) {
		waitFor(() -> {
			// Each pass moves the looper 20 ms, so the looper clock keeps pace with real time.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			return condition.getAsBoolean();
		});
	}

	/**
	 * Consumes the intent, so the next assertion sees the activity started after it.
	 */
	protected static void assertStarted(Activity from, Class<?> type) {
		assertEquals(type, nextStarted(from));
		shadowOf(from).getNextStartedActivity();
	}
}
