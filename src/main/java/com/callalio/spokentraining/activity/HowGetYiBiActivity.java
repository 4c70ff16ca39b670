/*
 * Plain screen showing the activity_about_yibi layout under the title "how to get rewards", with a
 * back icon that logs and finishes the activity.
 */
package com.callalio.spokentraining.activity;

import android.os.Bundle;
import android.view.View;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.util.LogUtil;

/**
 * @description 如何获得奖励的界面
 */
public class HowGetYiBiActivity extends TitleActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("如何获得奖励", R.drawable.back, 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.debug(TAG,"");
				finish();
			}
		}, 0,0, null);
		setContent(R.layout.activity_about_yibi);
	}
}
