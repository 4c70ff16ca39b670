/*
 * Builds and shows a reward dialog from the dialog_reward layout: a reason line chosen by type, a
 * fixed label and the coin amount, with a confirm button that only dismisses it.
 */
package com.callalio.spokentraining.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalio.spokentraining.R;

/**
 * 奖励提示对话框：显示获得苹果币的原因和数量
 */
public final class RewardDialogHelper {

	/**
	 * @param type
	 *            1 连续登录，2 完成单元练习，4 完成测试，5 满分，6 分享
	 * @param number
	 *            奖励的苹果币数
	 */
	public static void showReward(Context context, int type, int number) {
		// Inflated with a null parent because setContentView later attaches it to the dialog.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_reward, null);
		final Dialog dialog = new Dialog(context, R.style.AlertDialogStyleReward);
		TextView text = (TextView) view.findViewById(R.id.mcourse_reward_dialog_getrewrad_text);
		TextView label = (TextView) view.findViewById(R.id.mcourse_reward_dialog_getrewrad_label);
		TextView value = (TextView) view.findViewById(R.id.mcourse_reward_dialog_getrewrad_value);
		Button confirm = (Button) view.findViewById(R.id.mcourse_reward_dialog_confirm);
		text.setText(getRewardText(type, number));
		label.setText("获得奖励：");
		value.setText(number + "苹果币");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private static String getRewardText(int type, int number) {
		// Unlisted codes, 3 among them, fall through to the generic text; for example type 2 with
		// number 5 shows 完成单元练习奖励 and 5苹果币.
		switch (type) {
		case 1:
			return "连续登录奖励";
		case 2:
			return "完成单元练习奖励";
		case 4:
			return "完成测试奖励";
		case 5:
			return "满分奖励";
		case 6:
			return "分享成功奖励";
		default:
			return "恭喜获得奖励";
		}
	}
}
