/*
 * A full-screen practice screen for one book unit. It reads bookId, unitId and title from the
 * launching intent, loads that unit's rows of type 0 from SentenceDbHelper, and shows one
 * SentenceFragment per row in a ViewPager under a row of numbered tabs. setupPager must run before
 * setupTabs, because it reads the extras and sets sentenceCount. The adapter, the page listener
 * and the tab listener each receive this activity, and tab i and page i come from the same row.
 */
package com.callalio.spokentraining.activity.learn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.activity.common.TitleFragmentActivity;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.util.DensityUtil;
import com.callalio.spokentraining.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;

public class SentenceTaskActivity extends TitleFragmentActivity {
	
	private String bookId;
	private String unitId;
	private String title;
	
	ViewPager viewPager;
	HorizontalScrollView tabScroll;
	RadioGroup tabGroup;
	/**
	 * Pages in tab order. Entry i is built from sentences.get(i).
	 */
	LinkedList<Fragment> fragments;
	
	private ArrayList<AppConfig> sentences;
	int sentenceCount;
	int currentPage = 1;
	
	boolean tabClicked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.fragment_sentence_task);
		setupTitle();
		setupViews();
	}
	
	private void setupViews() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		tabScroll = (HorizontalScrollView) findViewById(R.id.scrollview);
		tabGroup = (RadioGroup) findViewById(R.id.radio_group);
		setupPager();
		setupTabs();
	}

	private void setupTitle() {
		title = getIntent().getStringExtra("title");
		// The back button in the title uses TitleBackListener, which receives this activity.
		setTopTitle(title, R.drawable.back_button, 0, new TitleBackListener(this), 0, 0, null);
	}
	
	private void setupPager() {
		readIntentExtras();
		SentencePagerAdapter pagerAdapter;
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragments = new LinkedList<Fragment>();
		for(int i=0; i < sentenceCount; i++){
			SentenceFragment fragment = SentenceFragment.newInstance(sentences.get(i), bookId, unitId);
			fragments.add(fragment);
		}
		// The offscreen limit equals the page count, so all pages are kept alive at once and keep
		// their state while the user swipes.
		viewPager.setOffscreenPageLimit(sentenceCount);
		pagerAdapter = new SentencePagerAdapter(this, fragmentManager);
		viewPager.setAdapter(pagerAdapter);
		bindPageListener();
	}

	/**
	 * 绑定tab的设置和响应
	 */
	private void setupTabs() {
		// The same tab row as in ReviewsTypeFragment: 34dp square buttons with a 13dp right
		// margin, labelled from 1 and built only when the group is empty. The first tab starts
		// highlighted.
		if(tabGroup.getChildCount() <= 0){
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, getResources().getDisplayMetrics()));
			for (int i = 0; i < sentenceCount; i++) {
				RadioButton radioButton = new RadioButton(this);
				params.setMargins(0, 0, DensityUtil.dip2px(this, 13), 0);
				radioButton.setLayoutParams(params);
				radioButton.setButtonDrawable(android.R.color.transparent);
				radioButton.setPadding(0, radioButton.getPaddingTop(), radioButton.getPaddingRight(), radioButton.getPaddingBottom());
				radioButton.setBackgroundResource(R.drawable.tab_seletor);
				radioButton.setText(String.valueOf(i+1));
				radioButton.setTextColor(Color.argb(0xFF, 0x32, 0xC7, 0x66));
				radioButton.setTextSize(15);
				radioButton.setGravity(Gravity.CENTER);
				tabGroup.addView(radioButton);
			}
			highlightTab(0);
			bindTabListener();
		}
	}

	/**
	 * 绑定ViewPager的PageListener
	 */
	private void bindPageListener() {
		viewPager.setOnPageChangeListener(new SentencePageChangeListener(this));
	}
	
	/**
	 * 绑定tab的选中监听器
	 */
	private void bindTabListener() {
		tabGroup.setOnCheckedChangeListener(new SentenceTabCheckListener(this));
	}
	
	/**
	 * 根据tab选择位置，更改tab显示效果（背景和字体颜色）
	 * @param i 选定的tab的位置
	 */
	 final void highlightTab(int i) {
		// Tab i gets white text on tab_seletor2, and all other tabs get green text on tab_seletor.
		// Exactly one tab is highlighted when i is in range.
		for(int j=0; j<sentenceCount; j++){
			RadioButton radioButton = (RadioButton) tabGroup.getChildAt(j);
			if(j == i){
				radioButton.setTextColor(Color.WHITE);
				radioButton.setBackgroundResource(R.drawable.tab_seletor2);
				continue;
			}
			radioButton.setTextColor(Color.argb(0xFF, 0x32, 0xC7, 0x66));
			radioButton.setBackgroundResource(R.drawable.tab_seletor);
		}
	}
	
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		bookId = intent.getStringExtra("bookId");
		unitId = intent.getStringExtra("unitId");
		LogUtil.debug("BaseFragmentActivity", "书本ID："+bookId+"单元ID："+unitId);	
		// Type 0 is the value that ReviewsTypeFragment also maps to SentenceFragment pages. An
		// empty result gives no pages and no tabs.
		sentences = new SentenceDbHelper(this).getSentencesByMould(bookId, unitId, 0);
		sentenceCount = sentences.size();
	}	
	
}
