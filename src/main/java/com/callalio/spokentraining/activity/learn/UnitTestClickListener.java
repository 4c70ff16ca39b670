/*
 * Test option in the unit action dialog. It dismisses the dialog first. If the test price is
 * positive and the test is not yet paid for this book and unit, it sets purchase version "3" and
 * starts a balance check; otherwise it opens the sentence task directly.
 */
package com.callalio.spokentraining.activity.learn;

import android.app.Dialog;
import android.view.View;

/**
 * 单元选择框：测一测（需付费时先确认余额）
 */
public class UnitTestClickListener implements View.OnClickListener {

	private UnitActivity activity;
	private Dialog dialog;
	private int price;

	public UnitTestClickListener(UnitActivity activity, Dialog dialog, int price) {
		this.activity = activity;
		this.dialog = dialog;
		this.price = price;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// bookId and unitId are Strings parsed back to int here, so a non-numeric value throws
		// NumberFormatException.
		if (price > 0 && !activity.unitDatabase.isEvaluatingPaid(Integer.parseInt(activity.bookId),
				Integer.parseInt(activity.unitId))) {
			activity.purchaseVersion = "3";
			activity.checkBalance(price, "进入测评", "确定进入测评吗？");
			return;
		}
		activity.openSentenceTask();
	}
}
