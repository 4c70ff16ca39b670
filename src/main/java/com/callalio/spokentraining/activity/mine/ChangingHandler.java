/*
 * Turns payment result messages into toasts and handles only what == 1. PayResult parses the
 * message's obj string; status "9000" shows success and "8000" shows that the result is being
 * confirmed. Any other status, including null, shows failure, and other message codes are ignored.
 */
package com.callalio.spokentraining.activity.mine;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.callalio.spokentraining.util.PayResult;

final class ChangingHandler extends Handler {
	final ChangingActivity activity;

	ChangingHandler(ChangingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 支付完成后支付宝所给的结果
		case 1:
			PayResult payResult = new PayResult((String) msg.obj);
			if (TextUtils.equals(payResult.resultStatus, "9000")) {
				Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals(payResult.resultStatus, "8000")) {
				Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
