package com.callalio.spokentraining.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.other.TabHostActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TabCourseFragmentTest extends LearnTest {

	@Test
	public void listsMyCoursesAndDeletesAfterConfirm() {
		logIn(0, 101, 102);
		TabCourseFragment tab = courseTab();
		assertEquals(2, tab.courseAdapter.getCount());
		tab.itemDelete(0);
		clickInDialog(R.id.determine_button);
		waitFor(() -> "课程已删除".equals(lastToast()));
		assertEquals(1, tab.courseAdapter.getCount());
		assertEquals(java.util.Collections.singleton(102), account.courses);
	}

	@Test
	public void loginElsewhereShowsConflictDialog() {
		logIn(0, 101);
		account.sessionKey = "from-another-phone";
		TabHostActivity host = start(TabHostActivity.class);
		click(host, R.id.iv_course_tab);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_base_hint)).getText().toString().contains("另一台手机登录"));
	}
}
