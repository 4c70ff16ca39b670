/*
 * Opens CaptureActivity from the home fragment with request code 0, so the scan result comes back
 * to the fragment's onActivityResult under that code.
 */
package com.callalio.spokentraining.activity.home;

import android.content.Intent;
import android.view.View;

import com.zxing.activity.CaptureActivity;

/**
 * 主页标题栏左侧按钮：打开扫一扫
 */
public class TabHomeTitleLeftListener implements View.OnClickListener {

	private TabHomeFragment fragment;

	public TabHomeTitleLeftListener(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), CaptureActivity.class);
		fragment.startActivityForResult(intent, 0);
	}
}
