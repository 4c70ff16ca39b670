/*
 * Receives the share-reward reply for ShareActivity and dismisses its progress indicator on both
 * success and failure. On success the body is read as a string. An integer is parsed from it and
 * shown in the reward dialog as kind 6. A ResponseException shows its message as a toast, while a
 * JSONException is only printed.
 */
package com.callalio.spokentraining.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.RewardDialogHelper;

import org.apache.http.Header;
import org.json.JSONException;

class ShareRewardHandler extends AsyncHttpResponseHandler
{
  final ShareActivity activity;

  ShareRewardHandler(ShareActivity paramShareActivity)
  {
    this.activity = paramShareActivity;
  }

  @Override
  public void onSuccess(int paramInt, Header[] paramArrayOfHeader, byte[] paramArrayOfByte)
  {
    this.activity.dismissProgress();
    // Decoded with the platform default charset.
    String str = new String(paramArrayOfByte);
    try
    {
      int i = ResponseParser.parseIntData(str);
      RewardDialogHelper.showReward(this.activity, 6, i);
      return;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      return;
    }
    catch (ResponseException localResponseException)
    {
      localResponseException.printStackTrace();
      BaseActivity.showToast(localResponseException.getErrorMessage());
    }
  }

  @Override
  public void onFailure(int paramInt, Header[] paramArrayOfHeader, byte[] paramArrayOfByte, Throwable paramThrowable)
  {
    // The parent handler runs first; the indicator is then dismissed so it does not stay up after
    // a failed request.
    super.onFailure(paramInt, paramArrayOfHeader, paramArrayOfByte, paramThrowable);
    this.activity.dismissProgress();
  }
}
