/*
 * Full-screen help guide. Four layouts are inflated into pages and shown through a ViewPager with
 * HelpPagerAdapter, while a RadioGroup of indicator buttons mirrors the current page. The first
 * indicator is checked at start, and each page change checks the button at the same index.
 */
package com.callalio.spokentraining.activity.mine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseActivity;

import java.util.LinkedList;

public class HelpActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private View pageOne, pageTwo, pageThree, pageFour;
	private RadioGroup indicatorGroup;
	LinkedList<View> pages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏显示
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_help);
		initViews();
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.help_view_pager);
		indicatorGroup = (RadioGroup) findViewById(R.id.indicator_group);
		pages = new LinkedList<View>();
		pageOne = inflatePage(R.layout.help_page_one);
		pageTwo = inflatePage(R.layout.help_page_two);
		pageThree = inflatePage(R.layout.help_page_three);
		pageFour = inflatePage(R.layout.help_page_four);
		// Insertion order is page order, so pages 0 to 3 line up with indicator children 0 to 3.
		pages.add(pageOne);
		pages.add(pageTwo);
		pages.add(pageThree);
		pages.add(pageFour);
		setupAdapter();
		((RadioButton) indicatorGroup.getChildAt(0)).setChecked(true);
		viewPager.setOnPageChangeListener(this);
	}

	private void setupAdapter() {
		// The adapter is built from this activity; pages is package-visible, so classes in this
		// package can read it.
		viewPager.setAdapter(new HelpPagerAdapter(this));
	}
	
	private View inflatePage(int layoutId){
		return LayoutInflater.from(this).inflate(layoutId, null);
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	/**
	 * Assumes indicatorGroup has at least one child per page; selecting page 2 checks the third
	 * button.
	 */
	@Override
	public void onPageSelected(int arg0) {
		((RadioButton) indicatorGroup.getChildAt(arg0)).setChecked(true);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {}
	
	
}
