/*
 * Logout confirmation for TabMoreFragment. On confirm it clears cached data through CacheCleaner,
 * starts LoginActivity and finishes the hosting activity so it leaves the back stack. Cancel does
 * nothing.
 */
package com.callalio.spokentraining.activity.mine;

import android.content.Intent;

import com.callalio.spokentraining.activity.other.LoginActivity;
import com.callalio.spokentraining.database.CacheCleaner;
import com.callalio.spokentraining.util.DialogClickCallback;

final class TabMoreLogoutListener implements DialogClickCallback {
	final TabMoreFragment owner;

	TabMoreLogoutListener(TabMoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public void determineClick() {
		// 清空相关数据
		CacheCleaner.clearAll(owner.getActivity());
		// 启动登陆页面
		Intent intent = new Intent(owner.getActivity(), LoginActivity.class);
		owner.startActivity(intent);
		owner.getActivity().finish();
	}

	@Override
	public void cancelClick() {
	}
}
