package com.callalio.spokentraining.activity.mine;

import android.view.MotionEvent;
import android.view.View;

final class RowTouchListener implements View.OnTouchListener {
	final EditPersonalDataActivity activity;

	RowTouchListener(EditPersonalDataActivity activity) {
		this.activity = activity;
	}

	// 弹出框显示时，点击其它行先关闭弹出框
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.hidePopup()) {
			v.setBackgroundResource(2130837745);
			return true;
		}
		return false;
	}
}
