/*
 * Image banner: a full-size ViewPager with a row of dot indicators over its bottom edge. Callers
 * call setupLayoutByImageUrl to build one ImageView per URL, loaded through ImageLoader. They then
 * call show, which creates one dot per page, attaches the pages to the pager and highlights dot 0.
 * The view listens to its own pager to recolor dots when a page is selected, and to each image to
 * report clicks to a BannerListener. getCurrentIndex, getTotalCount and setCurrentItem let
 * BannerController drive it.
 */
package com.callalio.spokentraining.view.banner.network;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.adapter.GuidePagerAdapter;
import com.callalio.spokentraining.util.DensityUtil;
import com.callalio.spokentraining.view.banner.BannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络图片banner：ViewPager显示图片，底部圆点指示当前页
 */
public class NetworkImageIndicatorView extends RelativeLayout implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	/**
	 * Pages in order; a page's index in this list is the position reported on click.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private BannerListener listener;

	public NetworkImageIndicatorView(Context context) {
		this(context, null);
	}

	public NetworkImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		// Added first, so the indicator row added later draws on top of the images.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		indicatorLayout = new LinearLayout(context);
		indicatorLayout.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		// A 6 dp bottom margin keeps the dots off the bottom edge.
		params.bottomMargin = DensityUtil.dip2px(getContext(), 6);
		addView(indicatorLayout, params);

		// Takes the pager's single page-change listener slot.
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 根据图片地址生成每页的ImageView
	 */
	public void setupLayoutByImageUrl(List<String> urls) {
		// Replaces the page views only; the pager and dots change when show is called.
		pageViews.clear();
		for (String url : urls) {
			ImageView imageView = new ImageView(getContext());
			// FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setOnClickListener(this);
			ImageLoader.getInstance().displayImage(url, imageView,
					MyApplication.defaultImageOptions);
			pageViews.add(imageView);
		}
	}

	/**
	 * 显示banner与指示圆点
	 */
	public void show() {
		indicatorLayout.removeAllViews();
		for (int i = 0; i < pageViews.size(); i++) {
			View dot = new View(getContext());
			// Each dot is 6 dp square with 3 dp on each side, so neighbouring dots sit 6 dp apart.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 6), DensityUtil.dip2px(getContext(), 6));
			params.leftMargin = DensityUtil.dip2px(getContext(), 3);
			params.rightMargin = DensityUtil.dip2px(getContext(), 3);
			indicatorLayout.addView(dot, params);
		}
		viewPager.setAdapter(new GuidePagerAdapter(pageViews));
		// Dot 0 is highlighted to match the first page shown after the adapter is set.
		updateIndicator(0);
	}

	public void setOnItemClickListener(BannerListener listener) {
		this.listener = listener;
	}

	public int getCurrentIndex() {
		return viewPager.getCurrentItem();
	}

	public int getTotalCount() {
		return pageViews.size();
	}

	public void setCurrentItem(int index) {
		viewPager.setCurrentItem(index);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// indexOf gives the clicked ImageView's page, or -1 if it is not in pageViews.
			listener.onBannerItemClick(v, pageViews.indexOf(v));
		}
	}

	@Override
	public void onPageSelected(int position) {
		updateIndicator(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** 当前页圆点为白色，其余为半透明 */
	private void updateIndicator(int position) {
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			// Each dot gets its own oval drawable on every call, since colors differ per dot;
			// 0x80FFFFFF is half-transparent white.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
			indicatorLayout.getChildAt(i).setBackgroundDrawable(dot);
		}
	}
}
