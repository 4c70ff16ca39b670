/*
 * Tests the textbook detail screen against the test backend. openDetail goes through the category
 * list, clicks its first textbook and follows to the detail. The tests then press the add button.
 * A successful add and an already-made add both move the flipper from the add button (child 0) to
 * child 1. In both cases the download button then starts the tab host with a true goToLearn extra.
 */
package com.callalio.spokentraining.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.other.TabHostActivity;

import backend.BackendServer;

import org.junit.Test;

public class HomeDetailActivityTest extends AppTest {

	/** Opens the detail of the category list's first textbook. */
	public static HomeDetailActivity openDetail(int buttonId) {
		CommListActivity list = CommListActivityTest.openCategory(buttonId);
		// Any non-empty list is enough, because only position 0 is clicked.
		waitFor(() -> list.adapter.getCount() > 0);
		((ListView) list.findViewById(R.id.lv_common)).performItemClick(null, 0, 0);
		return (HomeDetailActivity) follow(list);
	}

	static void assertGoesToLearn(HomeDetailActivity detail) {
		click(detail, R.id.ll_download_button);
		// getNextStartedActivity removes the launch it returns, so the download click's intent is
		// checked once and does not linger for later reads.
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(TabHostActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("goToLearn", false));
	}

	@Test
	public void collectingAddsTheTextbookToTheUsersCourses() {
		BackendServer.Account account = TabHomeFragmentTest.logIn(server);
		HomeDetailActivity detail = openDetail(R.id.btn_cmd_10);
		assertEquals("人教版三年级上册", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(1 + 2, ((ListView) detail.findViewById(R.id.lv_doc_list)).getAdapter().getCount());
		assertEquals(0, detail.flipper.getDisplayedChild());
		click(detail, R.id.ll_add_button);
		waitFor(() -> "添加课程成功".equals(lastToast()));
		// Course 101 is the id of the textbook whose title was checked above; the server account
		// records it only after the add request succeeds.
		assertTrue(account.courses.contains(101));
		assertEquals(1, detail.flipper.getDisplayedChild());
		assertGoesToLearn(detail);
	}

	@Test
	public void alreadyCollectedGetsTheServersCodeAndNoNetworkKeepsTheButton() {
		BackendServer.Account account = TabHomeFragmentTest.logIn(server);
		// With course 102 already on the account, the server answers the later add with its
		// already-added message instead of success.
		account.courses.add(102);
		HomeDetailActivity detail = openDetail(R.id.btn_cmd_13);
		// The network is cut only after the detail has loaded, so only the add request fails; the
		// flipper staying at child 0 shows that a failed add keeps the button.
		Runnable networkOn = TabHomeFragmentTest.networkOff();
		click(detail, R.id.ll_add_button);
		assertEquals("无法连接到服务器，请检查网络！", lastToast());
		assertEquals(0, detail.flipper.getDisplayedChild());
		networkOn.run();
		click(detail, R.id.ll_add_button);
		waitFor(() -> "您已添加过该课程".equals(lastToast()));
		assertEquals(1, detail.flipper.getDisplayedChild());
		assertGoesToLearn(detail);
	}
}
