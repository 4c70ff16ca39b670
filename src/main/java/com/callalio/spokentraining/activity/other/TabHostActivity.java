/*
 * Hosts the main tabbed screen: a pager holds four fragments (home, course, mine, more), three tab
 * icons send the pager to pages 0, 1 and 2 through TabClickListener, and PageChangeListener
 * follows swipes. onCreate starts an update check, builds the tabs before the pager, and gets the
 * preferences helper last. Later intents delivered to onNewIntent can move the pager, the back key
 * needs two presses within two seconds to leave, and onDestroy resets two first-entry flags.
 */
package com.callalio.spokentraining.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseFragmentActivity;
import com.callalio.spokentraining.activity.home.TabHomeFragment;
import com.callalio.spokentraining.activity.learn.TabCourseFragment;
import com.callalio.spokentraining.activity.mine.TabMineFragment;
import com.callalio.spokentraining.activity.mine.TabMoreFragment;
import com.callalio.spokentraining.adapter.FragmentListPagerAdapter;
import com.callalio.spokentraining.util.PrefsHelper;

import java.util.ArrayList;

public class TabHostActivity extends BaseFragmentActivity {

	ViewPager viewPager;
	ImageView homeTab, courseTab, mineTab;
	private ArrayList<Fragment> fragments;
	private long lastBackPressTime;
	private PrefsHelper prefs;
	TabHomeFragment homeFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_host);

		// 友盟更新
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(true);

		initTabs();
		initViewPager();
		prefs = PrefsHelper.getInstance(mcontext);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it rather than the one that first
		// started the activity.
		setIntent(intent);
		if (intent != null) {
			boolean goToLearn = intent.getBooleanExtra("goToLearn", false);// 是否进入Learn
			if (goToLearn)
				viewPager.setCurrentItem(1);
			boolean goToHome = intent.getBooleanExtra("reset", false);// 是否进入Home
			// This check runs after goToLearn, so when both extras are true the pager ends on page
			// 0.
			if (goToHome)
				viewPager.setCurrentItem(0);
		}
	}

	private void initTabs() {
		courseTab = (ImageView) findViewById(R.id.iv_course_tab);
		courseTab.setOnClickListener(new TabClickListener(this, 1));
		mineTab = (ImageView) findViewById(R.id.iv_mine_tab);
		mineTab.setOnClickListener(new TabClickListener(this, 2));
		homeTab = (ImageView) findViewById(R.id.iv_home_tab);
		homeTab.setOnClickListener(new TabClickListener(this, 0));
		// Marks home as selected up front to match the pager's starting page 0.
		homeTab.setSelected(true);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		fragments = new ArrayList<Fragment>();

		TabCourseFragment courseFragment = TabCourseFragment.newInstance();
		TabMineFragment mineFragment = TabMineFragment.newInstance();
		TabMoreFragment moreFragment = TabMoreFragment.newInstance();
		homeFragment = TabHomeFragment.newInstance();
		// The add order fixes the page indices (home 0, course 1, mine 2, more 3), which the tab
		// listeners and onNewIntent rely on.
		fragments.add(homeFragment);
		fragments.add(courseFragment);
		fragments.add(mineFragment);
		fragments.add(moreFragment);

		viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
		// A limit of 4 on each side is more than the three other pages, so every fragment stays
		// alive while switching.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// lastBackPressTime starts at 0, so the first press always takes this branch; a second
			// press 1500 ms later falls through to exit, while one 2500 ms later shows the toast
			// again.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
				return true;
			}
			exitApp();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (prefs != null) {
			// The null check covers a destroy that happens before onCreate reached its last line.
			prefs.putBoolean("isFirstEntryTabCourse", true);
			prefs.putBoolean("isFirstEntryUnitActivity", true);
		}
	}
}
