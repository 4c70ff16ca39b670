/*
 * Pages through the activity's sentences, one SuperAwesomeCardFragment per sentence, and titles
 * each page with that sentence's English text.
 */
package com.callalio.spokentraining.activity.learn;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.callalio.spokentraining.model.AppConfig;

import java.util.ArrayList;

/**
 * 单元听力页：每个句子一页，标题为英文句子
 */
class UnitPagerAdapter extends FragmentPagerAdapter {
	final SlidingUnitPracticeActivity activity;
	private final ArrayList<String> titles;

	UnitPagerAdapter(SlidingUnitPracticeActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
		// 标题来自句子列表，需先读取句子
		this.titles = new ArrayList<String>();
		for (AppConfig sentence : activity.sentences) {
			titles.add(sentence.getEnglish());
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Fragment getItem(int position) {
		return SuperAwesomeCardFragment.newInstance(activity.sentences.get(position));
	}
}
