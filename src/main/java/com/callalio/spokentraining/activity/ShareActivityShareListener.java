/*
 * Share-dialog callback that calls ShareActivity.shareSuccessGetApple(), so the reward request
 * starts once the dialog reports back.
 */
package com.callalio.spokentraining.activity;

import com.callalio.spokentraining.util.ShareCallback;

class ShareActivityShareListener
  implements ShareCallback
{
  final ShareActivity activity;

  ShareActivityShareListener(ShareActivity paramShareActivity)
  {
    this.activity = paramShareActivity;
  }

  @Override
  public void callBack()
  {
    this.activity.shareSuccessGetApple();
  }
}
