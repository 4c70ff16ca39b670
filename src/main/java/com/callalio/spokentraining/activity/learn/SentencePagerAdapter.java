/*
 * Serves SentenceTaskActivity's fragments to a ViewPager by position. activity.fragments is read
 * on every call, so the count and the items follow whatever that list holds at the time.
 */
package com.callalio.spokentraining.activity.learn;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 句子训练的页面适配器
 */
class SentencePagerAdapter extends FragmentPagerAdapter {
	final SentenceTaskActivity activity;

	SentencePagerAdapter(SentenceTaskActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return activity.fragments.get(position);
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}
}
