/*
 * Scan listener that shows the message of a failed scan, as passed in by CaptureActivity, as a
 * toast in the home fragment.
 */
package com.callalio.spokentraining.activity.home;

import com.zxing.activity.CaptureActivity;

/**
 * 扫描界面监听：相机无法打开时提示
 */
public class TabHomeScanListener implements CaptureActivity.OnScanListener {

	private TabHomeFragment fragment;

	public TabHomeScanListener(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScanFailed(String message) {
		fragment.showToast(message);
	}
}
