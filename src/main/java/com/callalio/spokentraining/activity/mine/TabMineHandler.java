/*
 * Shows a downloaded avatar on TabMineFragment: each message's obj is cast to Bitmap and, when
 * non-null, set on avatarView; msg.what is not checked.
 */
package com.callalio.spokentraining.activity.mine;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class TabMineHandler extends Handler {
	final TabMineFragment fragment;

	TabMineHandler(TabMineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// 显示下载的头像
		Bitmap downloaded = (Bitmap) msg.obj;
		if (downloaded != null) {
			fragment.avatarView.setImageBitmap(downloaded);
		}
	}
}
