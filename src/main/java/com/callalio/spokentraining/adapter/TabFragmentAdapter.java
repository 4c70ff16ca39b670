/*
 * Serves fragments from a raw list, cast to Fragment, and tab titles from a parallel array indexed
 * by the same position. The titles array needs at least as many entries as the fragments list, or
 * getPageTitle throws for the extra positions.
 */
package com.callalio.spokentraining.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 带标签标题的Fragment分页适配器
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList fragments;
	private String[] titles;

	public TabFragmentAdapter(FragmentManager fm, ArrayList fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
