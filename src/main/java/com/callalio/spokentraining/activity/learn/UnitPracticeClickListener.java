/*
 * Practice option in the unit action dialog: starts UnitPracticeActivity with the title, book id
 * and unit id that UnitItemClickListener stored on the activity, then dismisses the dialog.
 */
package com.callalio.spokentraining.activity.learn;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.callalio.spokentraining.util.LogUtil;

/**
 * 单元选择框：练一练
 */
public class UnitPracticeClickListener implements View.OnClickListener {

	private UnitActivity activity;
	private Dialog dialog;

	public UnitPracticeClickListener(UnitActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		LogUtil.debug(activity.TAG, "go to practice!");
		Intent intent = new Intent(activity, UnitPracticeActivity.class);
		intent.putExtra("title", activity.practiceTitle);
		intent.putExtra("bookId", activity.bookId);
		intent.putExtra("unitId", activity.unitId);
		activity.go(intent);
		dialog.dismiss();
	}
}
