/*
 * Hosts two tabs, the inviter's information and inviting friends, as fragments in a ViewPager
 * driven by PagerSlidingTabStrip, with a back button that finishes the activity. initViews sizes
 * the tab padding from the screen width so that the two titles and their padding fill the strip.
 */
package com.callalio.spokentraining.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseFragmentActivity;
import com.callalio.spokentraining.adapter.TabFragmentAdapter;
import com.callalio.spokentraining.util.DensityUtil;
import com.callalio.spokentraining.view.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * @ClassName: InviteActivity
 * @Description: 管理邀请人消息和邀请朋友
 */
public class InviteActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageView backButton;

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		initViews();
	}

	/** 初始化必要的UI组件 **/
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_strip);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		fragments = new ArrayList<Fragment>();
		fragments.add(InvitePeopleMsgFragment.newInstance());
		fragments.add(InviteFriendFragment.newInstance());
		String[] titles = { "邀请人信息", "邀请朋友" };
		// With two fragments the limit is 1, so the other tab is kept alive while this one is
		// shown and is not rebuilt on each switch.
		viewPager.setOffscreenPageLimit(fragments.size() - 1);
		viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments, titles));
		// 屏幕宽度减去边距和两个标签文字宽度后，余下部分作为标签的左右内边距
		float tab_padding = (DensityUtil.getScreenWidth(this)
				- DensityUtil.dip2px(this, 60.0F)
				- DensityUtil.getTextWidth(
						DensityUtil.sp2px(this, 17),
						"邀请朋友")
				- DensityUtil.getTextWidth(
						DensityUtil.sp2px(this, 17),
						"邀请人信息")) / 4;
		// The leftover space is divided by four because each of the two tabs gets a left and a
		// right padding. Example: a 1080px screen at density 3, where 60dp is 180px, with title
		// widths 204px and 255px, gives (1080 - 180 - 204 - 255) / 4 = 110.25, cast down to 110px.
		tabStrip.setTabPaddingLeftRight((int) tab_padding);
		// Converts 4dp of gap between pages into pixels for the current screen density.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				4, this.getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		tabStrip.setViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}
}
