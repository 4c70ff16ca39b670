/*
 * Feeds a list of review fragments to a ViewPager, taking the list from either a ReviewsActivity
 * or a ReviewsTypeFragment. The adapter keeps that same list reference, so getCount and getItem
 * follow the owner's current list.
 */
package com.callalio.spokentraining.activity.learn;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 复习页面适配器（复习类型页或其中的题目页）
 */
class ReviewsPagerAdapter extends FragmentPagerAdapter {
	final List<? extends Fragment> fragments;

	ReviewsPagerAdapter(ReviewsActivity activity, FragmentManager fm) {
		super(fm);
		this.fragments = activity.fragments;
	}

	ReviewsPagerAdapter(ReviewsTypeFragment fragment, FragmentManager fm) {
		super(fm);
		this.fragments = fragment.fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Both constructors take titles from the static ReviewsActivity.tabTitles; a null list or
		// a position past its end gives an empty title.
		if (ReviewsActivity.tabTitles != null && position < ReviewsActivity.tabTitles.size()) {
			return ReviewsActivity.tabTitles.get(position);
		}
		return "";
	}
}
