/*
 * Robolectric test of the older grade list opened from the tab host. BaseListActivity pages six
 * grade tabs, each a GradeBaseFragment that loads its textbooks from the backend. The first tab
 * must list two textbooks and open the tapped one with its SpeechDialogue in the list extra. The
 * second tab must list its own single textbook.
 */
package com.callalio.spokentraining.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.deprecated.GradeBaseFragment;
import com.callalio.spokentraining.activity.other.TabHostActivity;
import com.callalio.spokentraining.model.SpeechDialogue;

import org.junit.Test;

public class BaseListActivityTest extends AppTest {

	@Test
	public void gradeTabsListTheirTextbooksAndOpenOne() {
		TabHomeFragmentTest.logIn(server);
		TabHostActivity host = start(TabHostActivity.class);
		click(host, R.id.btn_enter_22);
		BaseListActivity grades = (BaseListActivity) follow(host);
		assertEquals(6, ((ViewPager) grades.findViewById(R.id.viewPager)).getAdapter().getCount());
		GradeBaseFragment first = (GradeBaseFragment) grades.getSupportFragmentManager().getFragments().get(0);
		ListView list = (ListView) first.getView().findViewById(R.id.main_detailFragment_listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Once loaded, the flipper shows child 1.
		assertEquals(1, ((ViewFlipper) first.getView().findViewById(R.id.viewFlipper)).getDisplayedChild());
		// Position 1 is the second row, whose textbook is passed on as the list extra.
		list.performItemClick(null, 1, 1);
		assertEquals("外研版三年级上册", ((SpeechDialogue) shadowOf(grades).getNextStartedActivity().getSerializableExtra("list")).getSubtitle());
		// 第二个年级标签的教材
		((ViewPager) grades.findViewById(R.id.viewPager)).setCurrentItem(1);
		// Moving the pager creates the second tab's fragment, which then loads its own list.
		GradeBaseFragment second = (GradeBaseFragment) grades.getSupportFragmentManager().getFragments().get(1);
		ListView secondList = (ListView) second.getView().findViewById(R.id.main_detailFragment_listView);
		waitFor(() -> secondList.getAdapter().getCount() == 1);
		assertEquals("人教版四年级上册", ((SpeechDialogue) secondList.getAdapter().getItem(0)).getSubtitle());
	}
}
