package com.callalio.spokentraining.activity.mine;

import android.view.MotionEvent;
import android.view.View;

import com.callalio.spokentraining.R;

/**
 * Touch handler for the rows of EditPersonalDataActivity.
 */
final class RowTouchListener implements View.OnTouchListener {
	final EditPersonalDataActivity activity;

	RowTouchListener(EditPersonalDataActivity activity) {
		this.activity = activity;
	}

	// 弹出框显示时，点击其它行先关闭弹出框
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// If hidePopup reports that it closed a popup, the row background is reset and the touch
		// is consumed, so the row's own action does not run. Otherwise the touch passes on.
		if (activity.hidePopup()) {
			v.setBackgroundResource(R.drawable.edit_personal_data_avatar);
			return true;
		}
		return false;
	}
}
