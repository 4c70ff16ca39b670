package com.callalio.spokentraining.activity;

import com.callalio.spokentraining.util.ShareCallback;

class ShareActivity$1
  implements ShareCallback
{
  final ShareActivity activity;

  ShareActivity$1(ShareActivity paramShareActivity)
  {
    this.activity = paramShareActivity;
  }

  @Override
  public void callBack()
  {
    this.activity.shareSuccessGetApple();
  }
}
