/*
 * Handles the confirm button of the logout dialog in MoreActivity. It clears cached data through
 * CacheCleaner, opens LoginActivity and finishes MoreActivity; cancel does nothing.
 */
package com.callalio.spokentraining.activity.mine;

import android.content.Intent;

import com.callalio.spokentraining.activity.other.LoginActivity;
import com.callalio.spokentraining.database.CacheCleaner;
import com.callalio.spokentraining.util.DialogClickCallback;

final class LogoutConfirmListener implements DialogClickCallback {
	final MoreActivity owner;

	LogoutConfirmListener(MoreActivity owner) {
		this.owner = owner;
	}

	@Override
	public void determineClick() {
		// 清空相关数据
		CacheCleaner.clearAll(owner);
		// 启动登陆页面
		Intent intent = new Intent(owner, LoginActivity.class);
		// Data is cleared before the login screen starts.
		owner.startActivity(intent);
		owner.finish();
	}

	@Override
	public void cancelClick() {
	}
}
