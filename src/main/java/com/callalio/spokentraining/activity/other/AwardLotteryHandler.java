/*
 * Handles the server's answer to one lottery draw on AwardActivity. The result code picks the
 * wheel position to spin to and, for codes -1, 4, 5 and 6, a message that is shown in a dialog
 * 5250 ms later if the activity is still open. After a parsed answer or a server error, the draw
 * is recorded as used and the activity refreshes its lottery state. A JSON error or a network
 * failure only shows a toast.
 */
package com.callalio.spokentraining.activity.other;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.ConfirmCallback;
import com.callalio.spokentraining.util.DialogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

final class AwardLotteryHandler extends AsyncHttpResponseHandler {
	final AwardActivity activity;
	// 0 分享抽奖，1 苹果币抽奖
	final int type;

	AwardLotteryHandler(AwardActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onSuccess(String content) {
		activity.dismissProgress();
		try {
			String lotteryMsg = "";
			switch (ResponseParser.parseResultCode(content)) {
			case -1:
				// 谢谢参与
				activity.wheelView.rotateToPosition((activity.random.nextInt() % 2 == 0) ? 1 : 3);
				lotteryMsg = "谢谢参与，再接再厉";
				break;
			case 4:
				activity.wheelView.rotateToPosition(4);
				// The img source is the drawable's integer resource id written as decimal text,
				// which the ImageGetter in showResult parses back with Integer.parseInt.
				lotteryMsg = "恭喜！您抽中了" + "50个<img src=\"" + R.drawable.icon_invite_apple + "\"/>" + "<br />点击确定即可获得";
				break;
			case 5:
				activity.wheelView.rotateToPosition(6);
				lotteryMsg = "恭喜！您抽中了" + "20个<img src=\"" + R.drawable.icon_invite_apple + "\"/>" + "<br />点击确定即可获得";
				break;
			case 6:
				activity.wheelView.rotateToPosition(0);
				lotteryMsg = "恭喜！您抽中了" + "10个<img src=\"" + R.drawable.icon_invite_apple + "\"/>" + "<br />点击确定即可获得";
				break;
			// An unlisted code leaves lotteryMsg empty, so this method neither spins the wheel nor
			// schedules a dialog, yet the draw is still marked used below.
			default:
				break;
			}
			if (!TextUtils.isEmpty(lotteryMsg)) {
				final String finalLotteryMsg = lotteryMsg;
				// 转盘停下后提示结果
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!activity.isFinishing()) {
							showResult(finalLotteryMsg);
						}
					}
				}, 5250);
			}
			markLotteryUsed();
		} catch (JSONException e) {
			e.printStackTrace();
			activity.showToast("抽奖失败");
		} catch (ResponseException e) {
			e.printStackTrace();
			activity.showToast(e.getErrorMessage());
			markLotteryUsed();
		}
	}

	private void showResult(String message) {
		final Dialog dialog = new Dialog(activity, R.style.WrapContentDialog);
		Spanned resultMessage = Html.fromHtml(message, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				int rid = Integer.parseInt(source);
				Drawable drawable = activity.getResources().getDrawable(rid);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}
		}, null);
		DialogUtil.showActionDialog(activity, dialog, "提示", resultMessage, View.GONE, null, new ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
			}
		});
	}

	// 记录本次抽奖已使用，刷新界面
	private void markLotteryUsed() {
		String uid = MyApplication.getCurrentUser().getUid();
		// Type 0 sets the share-lottery flag and every other type sets the apple-lottery flag,
		// each keyed by the current user's uid plus a fixed suffix.
		if (type == 0) {
			activity.prefs.putBoolean(uid + "sharelottery", true);
		} else {
			activity.prefs.putBoolean(uid + "applelottery", true);
		}
		activity.refreshLotteryState();
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.dismissProgress();
		activity.showToast("抽奖失败");
	}
}
