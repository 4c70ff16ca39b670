/*
 * Drives the category list screen that a home-tab button opens, against the test backend.
 * openCategory starts the tab host, clicks the given button and follows the screen it launched,
 * and the detail tests reuse it. Each test waits for the list adapter to fill, then checks which
 * flipper child shows: 1 for the loaded list, 2 for the retry view. It also checks what an item
 * click passes on.
 */
package com.callalio.spokentraining.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.other.TabHostActivity;
import com.callalio.spokentraining.model.SpeechDialogue;

import org.junit.Test;

public class CommListActivityTest extends AppTest {

	/**
	 * The followed activity is cast to CommListActivity, so a button that opens some other screen
	 * fails here with a ClassCastException.
	 */
	static CommListActivity openCategory(int buttonId) {
		TabHostActivity host = start(TabHostActivity.class);
		click(host, buttonId);
		return (CommListActivity) follow(host);
	}

	@Test
	public void categoryListsItsTextbooksAndOpensOne() {
		TabHomeFragmentTest.logIn(server);
		CommListActivity list = openCategory(R.id.btn_cmd_10);
		waitFor(() -> list.adapter.getCount() == 2);
		assertEquals(1, list.flipper.getDisplayedChild());
		((ListView) list.findViewById(R.id.lv_common)).performItemClick(null, 1, 1);
		// nextStarted is only compared here; the next line still reads the extras of the launch
		// made by the click at position 1, the second of the two textbooks.
		assertEquals(HomeDetailActivity.class, nextStarted(list));
		assertEquals("人教版四年级上册", ((SpeechDialogue) shadowOf(list).getNextStartedActivity().getSerializableExtra("list")).getSubtitle());
	}

	@Test
	public void withoutNetworkItShowsRetryWhichLoadsOnceOnline() {
		TabHomeFragmentTest.logIn(server);
		// The network goes off before the category opens, so its first load fails; networkOn puts
		// back the connection that was active before, just ahead of the retry click.
		Runnable networkOn = TabHomeFragmentTest.networkOff();
		CommListActivity list = openCategory(R.id.btn_cmd_13);
		waitFor(() -> list.flipper.getDisplayedChild() == 2);
		assertEquals("无法连接到服务器，请检查网络！", lastToast());
		networkOn.run();
		click(list, R.id.ll_retry);
		waitFor(() -> list.adapter.getCount() == 1);
		assertEquals(1, list.flipper.getDisplayedChild());
		assertEquals("外研版三年级上册", ((SpeechDialogue) list.adapter.getList().get(0)).getSubtitle());
	}
}
