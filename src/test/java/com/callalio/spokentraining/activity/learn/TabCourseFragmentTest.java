/*
 * Tests the course tab of the tab host against the backend served to the tests, in three cases.
 * The first removes a collected textbook and collects it again from the detail page. The second
 * changes the session key on the server and expects the conflict dialog. The third chooses the
 * course tab through an intent before the first layout. Each test logs in first, and the `account`
 * field then holds what the backend recorded, such as the collected courses.
 */
package com.callalio.spokentraining.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.home.HomeDetailActivity;
import com.callalio.spokentraining.activity.home.HomeDetailActivityTest;
import com.callalio.spokentraining.activity.other.TabHostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class TabCourseFragmentTest extends LearnTest {

	@Test
	public void collectedTextbookIsDeletedAfterConfirmAndCanBeCollectedAgain() {
		logIn(0, 102);
		HomeDetailActivity detail = HomeDetailActivityTest.openDetail(R.id.btn_cmd_10);
		click(detail, R.id.ll_add_button);
		waitFor(() -> "添加课程成功".equals(lastToast()));
		TabCourseFragment tab = courseTab();
		// Two entries: the course collected at login plus the one just added. Index 1 is the added
		// one, so deleting it leaves only course 102 on the account.
		assertEquals(2, tab.courseAdapter.getCount());
		// Deletion goes through the confirm dialog, and the toast and the count are checked only
		// after the determine button is clicked.
		tab.itemDelete(1);
		clickInDialog(R.id.determine_button);
		waitFor(() -> "课程已删除".equals(lastToast()));
		assertEquals(1, tab.courseAdapter.getCount());
		assertEquals(java.util.Collections.singleton(102), account.courses);
		// 详情页重新提供“添加”，并且能再次收藏
		detail = HomeDetailActivityTest.openDetail(R.id.btn_cmd_10);
		// Child 0 of the flipper is the state that offers adding and child 1 the state after
		// adding, as the switch from 0 to 1 across the second add shows.
		ViewFlipper buttons = (ViewFlipper) detail.findViewById(R.id.vf_detail_item);
		assertEquals(0, buttons.getDisplayedChild());
		click(detail, R.id.ll_add_button);
		waitFor(() -> "添加课程成功".equals(lastToast()));
		assertEquals(1, buttons.getDisplayedChild());
		assertTrue(account.courses.contains(101));
	}

	@Test
	public void loginElsewhereShowsConflictDialog() {
		logIn(0, 101);
		// Replacing the server's key after login makes the key stored on the phone stale, and the
		// course tab's request answers that with the conflict dialog.
		account.sessionKey = "from-another-phone";
		TabHostActivity host = start(TabHostActivity.class);
		click(host, R.id.iv_course_tab);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_base_hint)).getText().toString().contains("另一台手机登录"));
	}

	@Test
	public void courseTabChosenBeforeFirstLayoutLoadsCourses() {
		logIn(0, 101);
		// 首次布局前收到“去学习”：课程页是分页的第一个当前页，在它 onActivityCreated 之前就被标为可见
		ActivityController<TabHostActivity> controller = Robolectric.buildActivity(TabHostActivity.class).create().start().postCreate(null).resume();
		controller.newIntent(new Intent().putExtra("goToLearn", true));
		controller.visible();
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
		// position 1 is the course tab.
		TabCourseFragment tab = (TabCourseFragment) controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
		// One course, the one collected at login, loads even though the tab was marked visible
		// before its activity was created.
		waitFor(() -> tab.courseAdapter.getCount() == 1);
	}
}
