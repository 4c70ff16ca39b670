/*
 * Shows the practice pages for one unit, identified by the bookId and unitId in the Intent, as
 * tabs in a ViewPager. onCreate adds a sentence fragment at once and starts a thread running
 * PreloadRunnable. setupViewPager binds the fragment and title lists to the pager and tab strip,
 * so those lists must be complete first. currentIndex tracks the visible page so that its
 * fragment's playback is stopped on a page change and on destroy.
 */
package com.callalio.spokentraining.activity.learn;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseFragmentActivity;
import com.callalio.spokentraining.adapter.TabFragmentAdapter;
import com.callalio.spokentraining.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class UnitPracticeActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	String bookId, unitId;
	private ImageView backButton;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	ArrayList<Fragment> fragments;
	ArrayList<String> tabTitles;
	private int currentIndex = 0;
	/**
	 * PracticeHandler receives this activity.
	 */
	Handler handler = new PracticeHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit_practice);
		bookId = getIntent().getStringExtra("bookId");
		unitId = getIntent().getStringExtra("unitId");
		bindViews();
		initFragments();
	}

	protected void setupViewPager() {
		viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments,
				toStringArray(tabTitles)));
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(this);
	}

	/**
	 * Builds the array from the tabTitles field, in the same order as the fragments.
	 */
	private String[] toStringArray(ArrayList<String> titles) {
		String[] strings = new String[tabTitles.size()];
		for (int i = 0, j = strings.length; i < j; i++) {
			strings[i] = tabTitles.get(i);
		}
		return strings;
	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);
	}

	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		tabTitles = new ArrayList<String>();

		fragments.add(PracticeWordFragment.newInstance(bookId, unitId, 0));
		tabTitles.add("句子");
		Thread preloadThread = new Thread(new PreloadRunnable(this));
		preloadThread.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Acts only when the pager is settling on a page other than currentIndex; it stops the old
		// page's fragment and then flips the index between 0 and 1. Each fragment must be a
		// PracticeWordFragment for the cast.
		if (state != ViewPager.SCROLL_STATE_SETTLING || viewPager.getCurrentItem() == currentIndex) {
			return;
		}
		((PracticeWordFragment) fragments.get(currentIndex)).stopAll();
		switch (currentIndex) {
		case 0:
			currentIndex = 1;
			break;
		case 1:
			currentIndex = 0;
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((PracticeWordFragment) fragments.get(currentIndex))
		.stopAll();
	}
}
