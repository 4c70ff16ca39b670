package com.callalio.spokentraining.activity.learn;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.model.ProgressStats;
import com.callalio.spokentraining.util.DialogUtil;

/**
 * 单元列表点击：未下载则购买/下载，已下载则进入练习
 */
public class UnitItemClickListener implements AdapterView.OnItemClickListener {

	private UnitActivity activity;

	public UnitItemClickListener(UnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProgressStats unit = (ProgressStats) activity.unitAdapter.getItem(position);
		activity.currentUnit = unit;
		activity.bookId = String.valueOf(unit.getParentId());
		activity.unitId = String.valueOf(unit.getCid());
		activity.practiceTitle = unit.getTitleCn();
		activity.extraText = unit.getDescription();
		if (!activity.isUnitCached(unit)) {
			int price = unit.getDownloadPrice();
			if (price > 0 && !activity.unitDatabase.isDownloadPaid(unit.getParentId(), unit.getCid())) {
				// 需要付费下载：确认余额后购买
				int gold = MyApplication.getCurrentUser().getGoldNumber();
				activity.hasPaid = gold >= price;
				activity.purchaseToken = activity.unitId;
				activity.purchaseVersion = "2";
				if (activity.hasPaid) {
					activity.dialogTitle.setText("下载");
					activity.confirmButton.setText("确认");
					activity.dialogMessage.setText("确定下载吗？");
				} else {
					activity.dialogTitle.setText("余额不足");
					activity.confirmButton.setText("去充值");
					activity.dialogMessage.setText("快去充值吧。");
				}
				activity.descriptionText = "你的账户余额为" + gold + " :) , 下载需要花费" + price + " :) ";
				activity.highlightSmileys(activity.descriptionText);
				DialogUtil.showDialog(activity.confirmDialog, activity.dialogView);
			} else {
				activity.showUnitDownloadDialog(unit);
			}
		} else if (activity.typeNum >= 11) {
			activity.openSlidingPractice();
		} else {
			Intent intent = new Intent(activity, UnitPracticeActivity.class);
			intent.putExtra("title", activity.practiceTitle);
			intent.putExtra("bookId", activity.bookId);
			intent.putExtra("unitId", activity.unitId);
			activity.go(intent);
		}
	}
}
