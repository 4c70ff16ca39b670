/*
 * Shows a swipeable pager of grade pages with a tab strip on top. The page type comes from the
 * launching intent; type 22 builds six GradeBaseFragment pages numbered 1 to 6 with the six-title
 * array, and any other value builds three pages numbered 7 to 9 with the three-title array. Each
 * fragment gets its number in an "index" argument. The chosen list goes into a TabFragmentAdapter
 * on the ViewPager, and the tab strip is then bound to that pager.
 */
package com.callalio.spokentraining.activity.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseFragmentActivity;
import com.callalio.spokentraining.activity.deprecated.GradeBaseFragment;
import com.callalio.spokentraining.adapter.TabFragmentAdapter;
import com.callalio.spokentraining.view.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 按年级进行分组详情页面
 */
public class BaseListActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ImageView backButton;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private TabFragmentAdapter pagerAdapter;

	private ArrayList<GradeBaseFragment> fragments;
	private ArrayList<GradeBaseFragment> altFragments;
	private String indexKey = "index_of_click_items";
	private int pageType;
	/**
	 * tab标题
	 */
	String[] tabTitles = new String[] { "", "", "", "", "", "" };
	/**
	 * 当是23页面时，只有三个tab，需要不同的标题
	 */
	String[] altTabTitles = new String[] { "", "", "" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 22 when the extra is missing; every other value, not only 23, takes the
		// three-page branch below.
		pageType = getIntent().getIntExtra(indexKey, 22);
		setContentView(R.layout.activity_list_base);
		initViews();
	}

	private void initViews() {
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pageStrip);
		backButton = (ImageView) findViewById(R.id.btn_back_base);
		backButton.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		fragments = new ArrayList<GradeBaseFragment>();
		altFragments = new ArrayList<GradeBaseFragment>();
		int start;
		int count;

		// Example: type 22 gives i = 1..6 (six pages); otherwise i = 7..9 (three pages). These
		// counts match the lengths of tabTitles and altTabTitles.
		start = pageType == 22 ? 1 : 7;
		count = pageType == 22 ? 6 : 9;

		for (int i = start; i <= count; i++) {
			GradeBaseFragment fragment = new GradeBaseFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("index", i);
			fragment.setArguments(bundle);
			if (pageType == 22) {
				fragments.add(fragment);
			} else {
				altFragments.add(fragment);
			}
		}
		if (pageType == 22) {
			pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments,
					tabTitles);
		} else {
			pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), altFragments,
					altTabTitles);
		}

		viewPager.setAdapter(pagerAdapter);
		// The limit equals the page count, so the pager keeps every page alive instead of
		// recreating them while swiping.
		viewPager.setOffscreenPageLimit(pageType == 22 ? 6 : 3);
		// Bound last, once the pager already has its adapter and pages.
		tabStrip.setViewPager(viewPager);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_base:
			finish();
			break;
		}
	}

}
