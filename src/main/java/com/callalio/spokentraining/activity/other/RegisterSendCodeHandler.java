/*
 * Binds SendCodeHandler to RegisterActivity, so a failed code request resets that activity's
 * countdown.
 */
package com.callalio.spokentraining.activity.other;

/**
 * 获取验证码回调
 */
final class RegisterSendCodeHandler extends SendCodeHandler {
	private final RegisterActivity activity;

	RegisterSendCodeHandler(RegisterActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void resetCountDown() {
		activity.resetCountDown();
	}
}
