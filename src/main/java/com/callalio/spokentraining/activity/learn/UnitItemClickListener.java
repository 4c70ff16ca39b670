/*
 * Decides what a tap on a unit row does. It first copies the unit's ids, title and description
 * onto UnitActivity, then takes exactly one path. An uncached unit goes to a balance check if its
 * download price is positive and unpaid, and otherwise to the download dialog. A cached unit
 * flagged for update loses its old file and is downloaded again. If typeNum is 11 or more the
 * sliding practice opens directly; otherwise an action dialog offers listen, practice and test.
 */
package com.callalio.spokentraining.activity.learn;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.model.ProgressStats;
import com.callalio.spokentraining.util.FileUtil;

import java.io.File;

/**
 * 单元列表点击：未下载则购买/下载，已下载则选择听一听、练一练或测一测
 */
public class UnitItemClickListener implements AdapterView.OnItemClickListener {

	private UnitActivity activity;

	public UnitItemClickListener(UnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProgressStats unit = (ProgressStats) activity.unitAdapter.getItem(position);
		// These fields are set before any branch because the later listeners read bookId, unitId
		// and practiceTitle from the activity, not from the unit.
		activity.currentUnit = unit;
		activity.bookId = String.valueOf(unit.getParentId());
		activity.unitId = String.valueOf(unit.getCid());
		activity.practiceTitle = unit.getTitleCn();
		activity.extraText = unit.getDescription();
		if (!activity.isUnitCached(unit)) {
			int price = unit.getDownloadPrice();
			if (price > 0 && !activity.unitDatabase.isDownloadPaid(unit.getParentId(), unit.getCid())) {
				// 需要付费下载：先向服务器确认余额
				activity.purchaseVersion = "2";
				activity.checkBalance(price, "下载", "确定下载吗？");
			} else {
				activity.showUnitDownloadDialog(unit);
			}
		} else if (unit.getNeedUpdate() == 1) {
			// 资源有更新：删除旧文件后重新下载
			File file = new File(FileUtil.buildPath(unit.getParentId(), FileUtil.fileNameFromUrl(unit.getAllVideoUrl())));
			if (file.exists()) {
				FileUtil.deleteFile(file);
			}
			activity.showUnitDownloadDialog(unit);
		} else if (activity.typeNum >= 11) {
			activity.openSlidingPractice();
		} else {
			// 听一听 / 练一练 / 测一测
			View dialogView = activity.inflater.inflate(R.layout.dialog_unit_old, null);
			Dialog dialog = new Dialog(activity, R.style.CustomDialog);
			((TextView) dialogView.findViewById(R.id.unit_dialog_action_title)).setText(unit.getTitleCn());
			SentenceDbHelper db = activity.getSentenceDatabase();
			// If mould 1 has no rows, the listen button is covered by its shade and gets no click
			// listener.
			if (db.countByMould(activity.bookId, activity.unitId, 1) <= 0) {
				dialogView.findViewById(R.id.unit_dialog_action_listener_shade).setVisibility(View.VISIBLE);
			} else {
				dialogView.findViewById(R.id.unit_dialog_action_listener).setOnClickListener(new UnitListenClickListener(activity, dialog));
			}
			// Mould 0 controls both practice and test: with no such sentences both are shaded and
			// neither gets a listener, although the test price is still displayed.
			boolean noSentence = db.countByMould(activity.bookId, activity.unitId, 0) <= 0;
			int testPrice = unit.getEvaluatingPrice();
			((TextView) dialogView.findViewById(R.id.unit_dialog_action_test_apple)).setText(String.valueOf(testPrice));
			if (noSentence) {
				dialogView.findViewById(R.id.unit_dialog_action_pause_use_shade).setVisibility(View.VISIBLE);
				dialogView.findViewById(R.id.unit_dialog_action_test_shade).setVisibility(View.VISIBLE);
			} else {
				dialogView.findViewById(R.id.unit_dialog_action_pause_use).setOnClickListener(new UnitPracticeClickListener(activity, dialog));
				dialogView.findViewById(R.id.unit_dialog_action_test_layout).setOnClickListener(new UnitTestClickListener(activity, dialog, testPrice));
			}
			dialog.setContentView(dialogView);
			dialog.show();
		}
	}
}
