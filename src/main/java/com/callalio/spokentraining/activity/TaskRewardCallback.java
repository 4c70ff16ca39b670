/*
 * Handles the reward HTTP response. A positive gold count shows the reward dialog with that amount
 * and stores true under the unit id in preferences. JSON and response errors are only printed, and
 * start and failure do nothing.
 */
package com.callalio.spokentraining.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.util.RewardDialogHelper;

import org.json.JSONException;

/**
 * 积分请求的回调
 */
class TaskRewardCallback extends AsyncHttpResponseHandler {
    final TaskActivity activity;

    TaskRewardCallback(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            int gold = ResponseParser.getGold(response);
            // A gold of zero or less shows nothing and leaves the unit's flag unset.
            if (gold > 0) {
                RewardDialogHelper.showReward(activity, 2, gold);

                PrefsHelper.init(activity);
                PrefsHelper.putBoolean(activity.unitId, true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ResponseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable e, String response) {

    }
}
