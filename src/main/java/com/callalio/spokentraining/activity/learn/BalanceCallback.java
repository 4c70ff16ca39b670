/*
 * Handles the balance query made before a purchase. The response updates the current user's gold
 * count, and hasPaid records whether that count covers price. The shared confirm dialog is then
 * filled either with the given title and tip or with a top-up prompt. In both cases
 * descriptionText is built from the balance and the price, its smiley markers are highlighted, and
 * the dialog is shown.
 */
package com.callalio.spokentraining.activity.learn;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.DialogUtil;

import org.json.JSONException;

/**
 * 查询余额的回调：余额足够则确认购买，否则提示充值
 */
public class BalanceCallback extends AsyncHttpResponseHandler {

	private UnitActivity activity;
	private int price;
	private String title;
	private String tip;

	public BalanceCallback(UnitActivity activity, int price, String title, String tip) {
		this.activity = activity;
		this.price = price;
		this.title = title;
		this.tip = tip;
	}

	@Override
	public void onSuccess(String content) {
		try {
			User user = MyApplication.getCurrentUser();
			ResponseParser.updateGoldInfo(content, user);
			// Equality counts as enough. With price 10, a balance of 10 gives true and a balance
			// of 9 gives false.
			activity.hasPaid = user.getGoldNumber() >= price;
			if (activity.hasPaid) {
				activity.dialogTitle.setText(title);
				activity.confirmButton.setText("确认");
				activity.dialogMessage.setText(tip);
			} else {
				activity.dialogTitle.setText("余额不足");
				activity.confirmButton.setText("去充值");
				activity.dialogMessage.setText("快去充值吧。");
			}
			// With a balance of 10, title X and price 5, the text reads 你的账户余额为10 :) , X需要花费5 :)
			// and highlightSmileys receives that whole string.
			activity.descriptionText = "你的账户余额为" + user.getGoldNumber() + " :) , " + title + "需要花费" + price + " :) ";
			activity.highlightSmileys(activity.descriptionText);
			DialogUtil.showDialog(activity.confirmDialog, activity.dialogView);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
			activity.showToast(e.getErrorMessage());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.showToast("数据获取失败");
	}
}
