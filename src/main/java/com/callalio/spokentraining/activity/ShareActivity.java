/*
 * Screen that offers to share the app and requests a reward once sharing calls back. share() fills
 * a Textbook with the share text and link, attaches a ShareActivityShareListener and shows the
 * dialog. The listener calls shareSuccessGetApple(), which shows a progress indicator and sends
 * the reward request. ShareRewardHandler dismisses the indicator when the reply arrives.
 */
package com.callalio.spokentraining.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.model.Textbook;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.util.ShareDialog;

public class ShareActivity extends BaseActivity
{
  private ShareDialog shareDialog;

  private void initShare()
  {
    this.shareDialog = new ShareDialog(this);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_share_old);
    this.shareDialog = new ShareDialog(this);
  }

  public void share(View paramView)
  {
    // Textbook fields serve as share slots: name holds the title line, code, publisher and remark
    // hold the download link, coverImage a short name and author the description.
    Textbook localTextbook = new Textbook();
    localTextbook.setName("英语说吧 说英语，酷起来！");
    localTextbook.setCode("http://app.example/download");
    localTextbook.setPublisher("http://app.example/download");
    localTextbook.setCoverImage("英语说吧");
    localTextbook.setRemark("http://app.example/download");
    localTextbook.setAuthor("英语说吧是一款实用又好玩的口语练习神器，快来下载体验吧！");
    this.shareDialog.setCallback(new ShareActivityShareListener(this));
    this.shareDialog.showShareContent(localTextbook);
  }

  final void shareSuccessGetApple()
  {
    showProgress("请稍等...");
    try
    {
      ApiClient.getShareReward(new ShareRewardHandler(this));
      return;
    }
    catch (RequestException localRequestException)
    {
      localRequestException.printStackTrace();
      dismissProgress();
      showToast(localRequestException.getErrorMessage());
    }
  }
}
