/*
 * Supplies pages to a FragmentPagerAdapter from a list passed in by the caller. The page count is
 * the list size, and each position returns the element at that index.
 */
package com.callalio.spokentraining.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class FragmentListPagerAdapter extends FragmentPagerAdapter {
	
	/**
	 * The caller's list is kept by reference, so later changes to it change the pages. Each
	 * element must be a Fragment, or getItem throws a ClassCastException.
	 */
	private ArrayList fragments;
	
	public FragmentListPagerAdapter(FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public final int getCount() {
		return fragments.size();
	}

	@Override
	public final Fragment getItem(int position) {
		return (Fragment) this.fragments.get(position);
	}

	@Override
	public final int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
}
