/*
 * Counts down the resend wait on RegisterActivity's send-code button, updating its label on each
 * tick and making it clickable again at the end.
 */
package com.callalio.spokentraining.activity.other;

import android.os.CountDownTimer;

/**
 * 验证码倒计时
 */
final class RegisterCountDownTimer extends CountDownTimer {
	private final RegisterActivity activity;

	RegisterCountDownTimer(RegisterActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division floors the remaining time, so 59999 ms shows as 59 seconds.
		activity.sendCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		activity.sendCodeButton.setClickable(true);
		activity.sendCodeButton.setText("");
	}
}
