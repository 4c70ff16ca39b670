/*
 * Shows the sentence tasks of one book unit as swipeable pages, with a strip of numbered buttons
 * as a guide. The book and unit IDs come from intent extras and are used to load the task list
 * from the sentence database. Each task gets one SentenceTaskFragment in a ViewPager, and each
 * task gets one RadioButton in a horizontally scrolling group. Two listeners keep the page and the
 * checked button in step, and they share the isClick flag so that a button tap does not also
 * auto-scroll the strip. initSentenceData must run before initRgBtn, because totalSentences sets
 * the size of both the pager and the strip.
 */
package com.callalio.spokentraining.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleFragmentActivity;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;

public class SentenceTaskActivity extends TitleFragmentActivity {
	ViewPager vpUnitSentence;
	HorizontalScrollView hsvGuide;
	RadioGroup rgGuide;
	

	private String title;
	private String description;
	private String bookId;
	private String unitId;

	/**
	 * One-based number of the page on screen, updated on every page selection.
	 */
	int currentSentenceIndex = 1;
	int totalSentences;

	LinkedList fragments;
	private ArrayList taskList;

	
	/**
	 * Set when a button tap is about to change the page, so that the next onPageSelected skips its
	 * own scrolling of the strip.
	 */
	boolean isClick = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_sentence_task);
		initTitle();
		init();
	}

	
	/**
	 * 初始化界面视图
	 */
	private void init() {
		vpUnitSentence = (ViewPager) findViewById(R.id.vp_unit_sentence);
		hsvGuide = (HorizontalScrollView) findViewById(R.id.hsv_guide);
		rgGuide = (RadioGroup) findViewById(R.id.rg_guide);
		// This call loads the data and sets totalSentences, which the button strip below depends
		// on.
		initVpFragments();
		initRgBtn();
	}

	/**
	 * 初始化头部标题
	 */
	private void initTitle() {
		title = getIntent().getStringExtra("title");
		description = getIntent().getStringExtra("description");
		setTopTitle(title, R.drawable.zzxk_cmws_title_back_icon, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();

					}
				}, 0, 0, null);
	}

	/**
	 * 初始化ViewPage碎片数据
	 */
	private void initVpFragments() {
		initSentenceData();
		FragmentManager fm = getSupportFragmentManager();
		fragments = new LinkedList<Fragment>();
		SentenceTaskFragment fragment;
		for (int i = 0; i < totalSentences; i++) {
			fragment = SentenceTaskFragment.newInstance(
					(AppConfig) taskList.get(i), bookId, unitId);
			fragments.add(fragment);
		}
		// 预加载所有item碎片
		vpUnitSentence.setOffscreenPageLimit(totalSentences);
		vpUnitSentence.setAdapter(new FragmentPagerAdapter(fm) {
			@Override
			public Fragment getItem(int pos) {
				return (Fragment) fragments.get(pos);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		// 设置当前编辑语句的监听
		setVPListener();
	}

	/**
	 * 初始化引导栏RadioButton，引导栏为空时通过代码创建
	 */
	private void initRgBtn() {
		// The buttons, their highlight and the tap listener are set up only when the layout
		// supplies no buttons of its own.
		if (rgGuide.getChildCount() <= 0) {
			// 实例化RadioButton
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 34, getResources()
									.getDisplayMetrics()),
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 34, getResources()
									.getDisplayMetrics()));
			for (int i = 0; i < totalSentences; i++) {
				RadioButton rb = new RadioButton(this);
				float density = getResources().getDisplayMetrics().density;
				// One params object is shared by all buttons. 13dp is converted to pixels and
				// rounded, for example at density 2 it becomes 26.5, truncated to 26px.
				params.setMargins(0, 0, (int) ((13 * density) + 0.5f), 0);// 设置RadioBtton的外边距
				rb.setLayoutParams(params);
				rb.setButtonDrawable(android.R.color.transparent);
				rb.setPadding(0, rb.getPaddingTop(), rb.getPaddingRight(),
						rb.getPaddingBottom());
				rb.setBackgroundResource(R.drawable.zzxk_gzyy_sentence_guide_bg);
				rb.setText(String.valueOf(i + 1));
				rb.setTextColor(Color.argb(255, 50, 199, 102));
				rb.setTextSize(15);
				rb.setGravity(Gravity.CENTER);
				rgGuide.addView(rb);
			}
			// 设置默认按钮状态
			setSelectedState(0);
			// 设置监听
			setRgGuideListener();
		}
	}

	/**
	 * 设置ViewPage监听
	 */
	private void setVPListener() {
		vpUnitSentence
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {

					}

					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						currentSentenceIndex = position + 1;
						setSelectedState(position);
						// When the user swipes, checking this button fires the group listener with
						// the current index, so isClick stays false and the pager is not moved
						// again.
						RadioButton rb = ((RadioButton) rgGuide.getChildAt(position));
						rb.setChecked(true);
						if (isClick) {	
							isClick = false;
						} else {
							// The first five pages keep the strip at its left edge.
							if(position >= 0 && position <= 4){
								hsvGuide.scrollTo(0, 0);
							} 
							if(position > 4){
								// Later pages shift the strip by whole button widths, for example
								// position 7 scrolls by three widths.
								hsvGuide.scrollTo(
										(position - 4) * rb.getMeasuredWidth(), 0); 
							}
						}
					}
				});
	}

	/**
	 * 设置guide按钮的监听
	 */
	private void setRgGuideListener() {
		rgGuide.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int index = 0;
				// If no button is found checked, index stays 0 and the first page is chosen.
				for (int i = 0; i < totalSentences; i++) {
					if (((RadioButton) group.getChildAt(i)).isChecked()) {
						index = i;
						break;
					}
				}
				// The flag is true only when the tap really changes the page, because only then
				// will onPageSelected run and clear it.
				isClick = index != vpUnitSentence.getCurrentItem();
				vpUnitSentence.setCurrentItem(index);
				setSelectedState(index);
			}
		});
	}

	/**
	 * 设置选中项的状态
	 * 
	 * @param index
	 *            选中按钮的下标（从0开始计数）
	 */
	final void setSelectedState(int index) {
		for (int i = 0; i < totalSentences; i++) {
			RadioButton rb = ((RadioButton) rgGuide.getChildAt(i));
			if (i == index) {
				rb.setTextColor(Color.WHITE);
				rb.setBackgroundResource(R.drawable.zzxk_gzyy_sentence_guide_selected);
			} else {
				rb.setTextColor(Color.argb(255, 50, 199, 102));
				rb.setBackgroundResource(R.drawable.zzxk_gzyy_sentence_guide_bg);
			}
		}
	}

	/**
	 * 初始化语句数据
	 */
	private void initSentenceData() {
		bookId = this.getIntent().getStringExtra("bookId");
		unitId = this.getIntent().getStringExtra("unitId");
		LogUtil.debug("BaseFragmentActivity", "书本ID：" + bookId + "单元ID：" + unitId);
		SentenceDbHelper dbHelper = new SentenceDbHelper(this);
		// The result size becomes totalSentences, which sets the number of pages and buttons.
		taskList = dbHelper.getSentencesByMould(bookId, unitId, 0);
		totalSentences = taskList.size();
	}
}
