/*
 * Handles the user-info response for TabMineFragment. The JSON is parsed into the shared static
 * TabMineFragment.currentUser, which is then saved through the fragment's userService and shown,
 * and the avatar is reloaded. After that it decides whether to show the daily sustained-login
 * reward dialog, at most once per reward day, using a PrefsHelper flag. Parse and number errors
 * are caught here and only logged; a ResponseException is also shown to the user as a toast.
 */
package com.callalio.spokentraining.activity.mine;

import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.util.RewardDialogHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

import java.text.SimpleDateFormat;
import java.util.Date;

final class TabMineUserCallback extends AsyncHttpResponseHandler {
	final TabMineFragment fragment;

	TabMineUserCallback(TabMineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String response) {
		try {
			ResponseParser.fillUserInfo(response, TabMineFragment.currentUser);
			LogUtil.debug("TabMineFragment", "[ " + response + " ]");
			// 保存用户信息到数据库
			fragment.userService.saveUserInfo(TabMineFragment.currentUser);
			fragment.updateUserInfo(TabMineFragment.currentUser);
			fragment.reloadAvatar();

			// 判断是否需要每日连续登录奖励
			String rewardTime = TabMineFragment.currentUser.getRewardTime();
			String curDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			// Long.parseLong throws NumberFormatException on a null or non-numeric reward time,
			// which jumps to the matching catch after the user info has already been saved and
			// shown.
			long rewardTimeMillis = Long.parseLong(rewardTime);
			String rewardDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(rewardTimeMillis));
			LogUtil.debug("TabMineFragment", "判断连续登录奖励： rewardTime: " + rewardTime
					+ "--curDay: " + curDay + "--rewardDay: " + rewardDay);
			// 当天尚未提示过连续登录奖励时提示一次
			PrefsHelper service = PrefsHelper.getInstance(fragment.hostActivity);
			// The preference key is the yyyy-MM-dd reward day itself, so the dialog appears only
			// when the server's reward time falls on today and that day has not been flagged yet.
			if (!service.getBoolean(rewardDay, false)) {
				if (curDay.equals(rewardDay)) {
					int sustainedLogin = Integer.parseInt(TabMineFragment.currentUser.getRewardNumber());
					RewardDialogHelper.showReward(fragment.hostActivity, 1, sustainedLogin);
					service.putBoolean(rewardDay, true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			// 从未得过连续登录奖励时没有奖励时间
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
			fragment.showToast(e.getErrorMessage());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
	}
}
