/*
 * Handles messages for RechargeActivity. A what of 1 carries a payment result string, which
 * PayResult parses and which is reported according to its resultStatus. A what of 2 carries a
 * check result, shown as a toast. Any other code is ignored.
 */
package com.callalio.spokentraining.activity.mine;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PayResult;

final class RechargeHandler extends Handler {
	final RechargeActivity activity;

	RechargeHandler(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 支付完成后支付宝所给的结果
		case 1:
			PayResult payResult = new PayResult((String) msg.obj);
			// 判断resultStatus 为“9000”则代表支付成功
			String resultStatus = payResult.resultStatus;
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
				// 首次充值成功后，修改首次充值标志
				if (activity.user.isFirstRecharge()) {
					activity.user.setFirstRecharge(false);
					activity.userService.saveUserInfo(activity.user);
				}
				// 金币以服务器为准，重新获取
				activity.loadUserInfo();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				// Any other status, including null, is logged and reported as a failed payment.
				LogUtil.debug(activity.TAG, "[ " + resultStatus + " ]");
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			}
			break;
		// 检查结果
		case 2:
			Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
