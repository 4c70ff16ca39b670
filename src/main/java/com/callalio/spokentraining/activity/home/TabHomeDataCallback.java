/*
 * Parses the banner response into fragment.banners and then calls setupBanner, so setupBanner sees
 * the new list. Parse errors are printed. ResponseException messages and request failures are
 * logged under the fragment's TAG instead of being shown to the user.
 */
package com.callalio.spokentraining.activity.home;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;

import org.json.JSONException;

/**
 * 首页banner数据回调
 */
public class TabHomeDataCallback extends AsyncHttpResponseHandler {

	private TabHomeFragment fragment;

	public TabHomeDataCallback(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String content) {
		try {
			// If parsing throws, banners keeps its previous value and setupBanner is skipped.
			fragment.banners = ResponseParser.parseBanners(content);
			fragment.setupBanner();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
			LogUtil.error(fragment.TAG, e.getErrorMessage());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		LogUtil.error(fragment.TAG, "获取banner失败");
	}
}
