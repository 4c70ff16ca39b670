/*
 * Tests the add-course screen against the test backend with an account that has zero gold. One
 * test picks a textbook from a grade tab and adds it. Another checks that the progress dialog
 * still closes when the server returns no books while local textbooks exist. The third checks that
 * the help icon leaves the screen open when no activity can handle its link.
 */
package com.callalio.spokentraining.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.database.TmDbHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AddCourseActivityTest extends LearnTest {

	@Test
	public void gradeTabShowsTextbooksAndAddsOne() {
		logIn(0);
		AddCourseActivity add = start(AddCourseActivity.class);
		// The grade map fills asynchronously; a non-empty entry under key 1 is the signal that the
		// tabs can be switched.
		waitFor(() -> add.materialsByGrade.get(1) != null && !add.materialsByGrade.get(1).isEmpty());
		((RadioButton) ((RadioGroup) add.findViewById(R.id.rg_course_gradetype_tabs)).getChildAt(2)).setChecked(true);
		// Checking the third radio button switches the adapter to that tab's grade, which holds
		// two textbooks.
		assertEquals(2, add.courseAdapter.getCount());
		((ListView) add.findViewById(R.id.lv_course)).performItemClick(null, 0, 0);
		assertEquals("人教版三年级上册", add.selectedMaterial.getName());
		// The add button sits in a dialog opened by the item click, so clickInDialog waits until
		// it shows and takes clicks.
		clickInDialog(R.id.ll_bottom_addcourse);
		waitFor(() -> "添加课程成功".equals(lastToast()));
		assertTrue(account.courses.contains(101));
	}

	@Test
	public void emptyListFromTheServerClosesTheProgressOverLocalTextbooks() {
		logIn(0);
		AddCourseActivity first = start(AddCourseActivity.class);
		// The first start stores the catalogue in the local table; once that has rows, clearing
		// the server's books makes the second start receive an empty list while local textbooks
		// exist.
		waitFor(() -> TmDbHelper.getInstance(first).loadItems().size() > 0);
		server.catalogue.books.clear();
		start(AddCourseActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// First wait for any dialog, then for it to be dismissed; the test passes only once the
		// progress dialog has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void helpWithoutStockBrowserKeepsThePage() {
		logIn(0);
		AddCourseActivity add = start(AddCourseActivity.class);
		// checkActivities(true) makes startActivity throw when no activity matches the intent.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);// 设备上没有系统自带的浏览器
		click(add, R.id.iv_addcourse_help);
		assertTrue(!add.isFinishing());
	}
}
