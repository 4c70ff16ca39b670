/*
 * Binds SendCodeHandler to ResetPasswordActivity, whose resetCountDown is called when sending the
 * verification code fails.
 */
package com.callalio.spokentraining.activity.other;

/**
 * 获取验证码回调
 */
final class ResetPasswordSendCodeHandler extends SendCodeHandler {
	private final ResetPasswordActivity activity;

	ResetPasswordSendCodeHandler(ResetPasswordActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void resetCountDown() {
		activity.resetCountDown();
	}
}
