/*
 * Shows the activity's prebuilt help page views in a ViewPager. Each view is its own page key, so
 * isViewFromObject compares by identity, and views are added to or removed from the container as
 * the pager asks.
 */
package com.callalio.spokentraining.activity.mine;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class HelpPagerAdapter extends PagerAdapter {
	final HelpActivity activity;

	HelpPagerAdapter(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = activity.pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A view can have only one parent, so it must be removed here before the same page view
		// can be added again by instantiateItem.
		container.removeView((View) object);
	}
}
