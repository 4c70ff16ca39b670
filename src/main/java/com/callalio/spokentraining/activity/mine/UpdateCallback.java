/*
 * Reacts to the Umeng update check result for MoreActivity: status 0 opens the library's update
 * dialog, statuses 1 to 3 each show a toast, and any other value shows nothing. The progress
 * indicator is dismissed after the switch for every status.
 */
package com.callalio.spokentraining.activity.mine;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class UpdateCallback implements UmengUpdateListener {
	final MoreActivity owner;

	UpdateCallback(MoreActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		switch (updateStatus) {
		case 0: // "有更新"
			UmengUpdateAgent.showUpdateDialog(owner, updateInfo);
			break;
		case 1: // "无更新"
			Toast.makeText(owner, "已是最新版本", Toast.LENGTH_SHORT).show();
			break;
		case 2: // "没有wifi连接， 只在wifi下更新"
			Toast.makeText(owner, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
			break;
		case 3: // 提示没有可用网络
			Toast.makeText(owner, "没有可用网络，请检查网络设置！", Toast.LENGTH_SHORT).show();
			break;
		}
		owner.dismissProgress();
	}
}
