package com.callalio.spokentraining.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.home.TabHomeFragment;
import com.callalio.spokentraining.activity.learn.TabCourseFragment;
import com.callalio.spokentraining.activity.mine.TabMineFragment;
import com.callalio.spokentraining.activity.mine.TabMoreFragment;
import com.callalio.spokentraining.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TabHostActivityTest extends AppTest {

	@Test
	public void tabsShowTheirPagesAndBackTwiceExits() {
		User user = new User();
		user.setSessionKey("key");
		MyApplication.setUser(user);
		ActivityController<TabHostActivity> controller = Robolectric.buildActivity(TabHostActivity.class).setup();
		TabHostActivity host = controller.get();
		assertEquals(4, host.getSupportFragmentManager().getFragments().size());
		Class<?>[] pages = { TabHomeFragment.class, TabCourseFragment.class, TabMineFragment.class, TabMoreFragment.class };
		for (int i = 0; i < pages.length; i++) {
			assertEquals(pages[i], host.getSupportFragmentManager().getFragments().get(i).getClass());
			assertTrue(host.getSupportFragmentManager().getFragments().get(i).isAdded());
		}
		click(host, R.id.iv_mine_tab);
		assertEquals(2, host.viewPager.getCurrentItem());
		assertTrue(host.findViewById(R.id.iv_mine_tab).isSelected());
		assertFalse(host.findViewById(R.id.iv_home_tab).isSelected());
		controller.newIntent(new Intent().putExtra("goToLearn", true));// 详情页"去学习"
		assertEquals(1, host.viewPager.getCurrentItem());
		controller.newIntent(new Intent().putExtra("reset", true));
		assertEquals(0, host.viewPager.getCurrentItem());
		host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(host.isFinishing());
		assertEquals("再按一次退出程序", lastToast());
		host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(host.isFinishing());
	}
}
