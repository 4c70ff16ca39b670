/*
 * Builds a tabbed pager of grade pages: the intent's index extra picks one of two sets, initView
 * creates one GradeBaseFragment per grade number, hands them with the matching title array to a
 * TabFragmentAdapter, and binds the tab strip to the pager.
 */
package com.callalio.spokentraining.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.adapter.TabFragmentAdapter;
import com.callalio.spokentraining.activity.common.TitleFragmentActivity;
import com.callalio.spokentraining.view.PagerSlidingTabStrip;

import java.util.ArrayList;

//小学初中二级列表activity
public class BaseListActivity extends TitleFragmentActivity{
	private ViewPager classPager;
	/**
	 * Read from the intent in onCreate. 22 selects the six-page set, and any other value selects
	 * the three-page set.
	 */
	private int index ;
	private PagerSlidingTabStrip tabs;
	private ArrayList  pList;
	private ArrayList  jList;
	private TabFragmentAdapter adapter;
	/**
	 * Intent extra key; CommListActivity reads its index under the same key.
	 */
	private String INDEX = "index_of_click_items";
	
	
	/**
	 * One title per fragment of the index-22 set, in the same order as the fragments handed to the
	 * adapter; titlesJun does the same for the three-page set.
	 */
	String titlesPri[] = new String[]{ "", "",
			"", "", "", "" };
	String titlesJun[] = new String[]{"",
			"", "" };

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 22 is the default when the extra is absent, so a bare intent opens the six-page set.
		index = getIntent().getIntExtra(INDEX, 22);
	
		setTopTitle(index == 22 ? "" : "", R.drawable.bac, 0,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					},0, 0, null);
		
		setContent(R.layout.activity_grade);
		initView();
	}
	
	
	private void initView() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
	    classPager = (ViewPager) findViewById(R.id.class_pager);
		
		 pList = new ArrayList<GradeBaseFragment>();
		 jList = new ArrayList<GradeBaseFragment>();
			
		// For index 22 the loop runs i = 1..6 (six fragments), otherwise i = 7..9 (three). Each
		// fragment receives its i under "index" in its arguments.
		int i = index == 22 ? 1 : 7;
		// 根据小学初中创建不同个数的fragment
		for (; i <= (index == 22 ? 6 : 9); i++) {
			GradeBaseFragment fragment = new GradeBaseFragment();
			Bundle args = new Bundle();
			args.putInt("index", i);
			fragment.setArguments(args);
			if(index == 22  ){
				pList.add(fragment);			
			}else{
				jList.add(fragment);
			}
		}

		if (index == 22) {
			adapter = new TabFragmentAdapter(getSupportFragmentManager(), pList,
					titlesPri);
		} else {
			adapter = new TabFragmentAdapter(getSupportFragmentManager(), jList,
					titlesJun);
		}
		classPager.setAdapter(adapter);
		// The limit covers every page (6 of 6, 3 of 3), so all pages stay in memory while swiping.
		classPager.setOffscreenPageLimit(index == 22 ? 6 : 3);
		tabs.setViewPager(classPager);

	
	}

}
