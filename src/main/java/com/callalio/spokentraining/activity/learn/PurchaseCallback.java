/*
 * Handles the purchase response. If the response passes isNullableOk and purchaseVersion is "3",
 * the unit's evaluation is marked paid and openSentenceTask runs. If it passes with any other
 * version, the unit's download is marked paid and the download dialog opens for currentUnit. A
 * response for which the check returns false changes nothing.
 */
package com.callalio.spokentraining.activity.learn;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;

import org.json.JSONException;

/**
 * 购买单元下载或测评的回调：成功后记录付费并显示下载框或进入测评
 */
public class PurchaseCallback extends AsyncHttpResponseHandler {

	private UnitActivity activity;

	public PurchaseCallback(UnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			if (ResponseParser.isNullableOk(content) && "3".equals(activity.purchaseVersion)) {
				LogUtil.error(activity.TAG, "测评付费成功");
				// bookId and unitId are held as strings and must be decimal integers for parseInt.
				// Otherwise a NumberFormatException is thrown, which is not among the exceptions
				// caught here.
				activity.unitDatabase.setEvaluatingPaid(Integer.parseInt(activity.bookId),
						Integer.parseInt(activity.unitId));
				activity.openSentenceTask();
			} else if (ResponseParser.isNullableOk(content)) {
				LogUtil.error(activity.TAG, "下载付费成功");
				activity.unitDatabase.setDownloadPaid(Integer.parseInt(activity.bookId),
						Integer.parseInt(activity.unitId));
				activity.showUnitDownloadDialog(activity.currentUnit);
			}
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
