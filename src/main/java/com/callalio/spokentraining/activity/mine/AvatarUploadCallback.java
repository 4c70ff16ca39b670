/*
 * Handles the avatar upload response, dismissing the progress dialog first on both outcomes. When
 * the response yields an avatar address, it is written to the stored user info and to the current
 * user, the cropped bitmap is shown and a success toast appears. A null address or a parse error
 * leaves the old avatar unchanged.
 */
package com.callalio.spokentraining.activity.mine;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.network.ResponseParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

final class AvatarUploadCallback extends AsyncHttpResponseHandler {
	final EditPersonalDataActivity activity;

	AvatarUploadCallback(EditPersonalDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		activity.dismissProgress();
		try {
			String avatar = ResponseParser.getAvatar(content);
			if (avatar != null) {
				// 保存新头像地址并显示
				User user = activity.userManager.getUserInfo();
				user.setAvatar(avatar);
				activity.userManager.saveUserInfo(user);
				MyApplication.getCurrentUser().setAvatar(avatar);
				activity.avatarView.setImageBitmap(activity.croppedBitmap);
				activity.showToast("头像上传成功");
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
		activity.dismissProgress();
		activity.showToast("头像上传失败");
	}
}
