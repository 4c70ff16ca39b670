/*
 * Callback for a banner image click, given the clicked view and its page index.
 */
package com.callalio.spokentraining.view.banner;

import android.view.View;

/**
 * banner点击监听
 */
public interface BannerListener {

	void onBannerItemClick(View view, int position);
}
