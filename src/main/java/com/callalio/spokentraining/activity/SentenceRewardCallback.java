/*
 * Handles the server reply to a reward request from a sentence fragment. On success it reads a
 * gold count from the response. When that count is positive, it picks a reward kind from the
 * fragment's type, sets a per-unit preference flag and shows the reward dialog. Start and failure
 * are ignored, and parse errors are only printed.
 */
package com.callalio.spokentraining.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.util.RewardDialogHelper;

import org.json.JSONException;

class SentenceRewardCallback extends AsyncHttpResponseHandler
{
  final SentenceTaskFragment fragment;

  SentenceRewardCallback(SentenceTaskFragment paramSentenceTaskFragment)
  {
    this.fragment = paramSentenceTaskFragment;
  }

  @Override
  public void onFailure(Throwable paramThrowable, String paramString)
  {
  }

  @Override
  public void onStart()
  {
  }

  @Override
  public void onSuccess(String paramString)
  {
    try
    {
      int i = ResponseParser.getGold(paramString);
      LogUtil.debug(this.fragment.TAG, "apple [ " + i + " ]");
      if (i > 0)
      {
        // j stays 0 for any type other than 1 or 2, and the dialog is still shown with kind 0.
        int j = 0;
        switch (this.fragment.type)
        {
        case 1:
          LogUtil.debug(this.fragment.TAG, "满分奖励");
          j = 5;
          PrefsHelper.init(this.fragment.getActivity());
          // Type 1 stores its flag under the unit id with a suffix, so its key differs from type
          // 2's flag, which uses the bare unit id.
          PrefsHelper.putBoolean(this.fragment.unitId + "callalio.com", true);
          break;
        case 2:
          j = 2;
          PrefsHelper.init(this.fragment.getActivity());
          PrefsHelper.putBoolean(this.fragment.unitId, true);
          break;
        default:
          break;
        }
        // Runs only when i is greater than 0; a zero or negative count shows nothing.
        RewardDialogHelper.showReward(this.fragment.mActivity, j, i);
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      return;
    }
    catch (ResponseException localResponseException)
    {
      localResponseException.printStackTrace();
    }
  }
}
