/*
 * Handles the profile response for TabMineFragment: parses the JSON into the fragment's static
 * user, saves it to the user database, refreshes the text and avatar, then reloads the user from
 * the database to decide on the daily consecutive-login reward. The reward dialog appears at most
 * once per day, guarded by a preference flag keyed by the reward day as a yyyy-MM-dd string.
 * Request failures are ignored, so the locally shown data stays.
 */
package com.callalio.spokentraining.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.util.RewardDialogHelper;
import com.callalio.spokentraining.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

class UserInfoHandler extends AsyncHttpResponseHandler {
	final TabMineFragment fragment;

	UserInfoHandler(TabMineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String response) {
		try {
			ResponseParser.fillUserInfo(response, TabMineFragment.user);
			LogUtil.debug("TabMineFragment", "[ " + response + " ]");
			// 保存用户信息到数据库
			fragment.userDb.saveUserInfo(TabMineFragment.user);
			fragment.displayDataFromNet(TabMineFragment.user);
			fragment.initHeadPhoto();

			// 判断是否需要每日连续登录奖励
			TabMineFragment.user = fragment.userDb.getUserInfo();
			String rewardTime = TabMineFragment.user.getRewardTime();
			String curDay = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date());
			// rewardTime is epoch milliseconds as decimal text; a missing or non-numeric value
			// throws NumberFormatException, caught below, skipping the reward check.
			long curDayLong = Long.parseLong(rewardTime);
			String rewardDay = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(curDayLong));
			LogUtil.debug("TabMineFragment", "判断连续登录奖励： rewardTime: "
					+ rewardTime + "--curDay: " + curDay + "--rewardDay: "
					+ rewardDay);
			// 当天尚未提示过连续登录奖励时提示一次
			PrefsHelper service = PrefsHelper.getInstance(fragment
					.getActivity());
			// Shown only when the flag for that day is unset and the reward day is today; setting
			// the flag makes later responses that day skip it.
			if (!service.getBoolean(rewardDay, false)) {
				if (curDay.equals(rewardDay)) {
					int sustainedLogin = Integer.parseInt(TabMineFragment.user
							.getRewardNumber());
					RewardDialogHelper.showReward(fragment.mActivity, 1,
							sustainedLogin);
					service = PrefsHelper.getInstance(fragment.mActivity);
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
