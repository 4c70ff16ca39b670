/*
 * Click handler that toggles the UnitActivity menu popup on each tap.
 */
package com.callalio.spokentraining.activity.learn;

import android.view.View;

/**
 * 标题栏右侧按钮：显示/隐藏菜单
 */
public class ActionClickListener implements View.OnClickListener {

	private UnitActivity activity;

	public ActionClickListener(UnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleMenuPopup();
	}
}
