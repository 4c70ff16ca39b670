/*
 * Handles the server reply to a balance query made before a purchase, then fills in and shows the
 * activity's buy dialog. The reply updates the gold count in the shared user info. That count is
 * compared with the price given at construction to set the activity's isYiBiEnough flag. The flag
 * chooses between a confirmation text built from the given title and tip and a fixed top-up
 * prompt.
 */
package com.callalio.spokentraining.activity;

import android.app.Dialog;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;

import org.json.JSONException;

class UnitActivityClosure4 extends AsyncHttpResponseHandler
{
  final UnitActivity activity;
  /**
   * The item's cost in gold; the title and tip are shown only when the balance covers it.
   */
  final int price;
  final String title;
  final String tip;

  UnitActivityClosure4(UnitActivity paramUnitActivity, int paramInt, String paramString1, String paramString2)
  {
    this.activity = paramUnitActivity;
    this.price = paramInt;
    this.title = paramString1;
    this.tip = paramString2;
  }

  @Override
  public void onFailure(Throwable paramThrowable, String paramString)
  {
    BaseActivity.showToast("数据获取失败");
  }

  @Override
  public void onSuccess(String paramString)
  {
    try
    {
      // Must run before the comparison so that getGoldNumber returns the balance from this reply.
      ResponseParser.updateGoldInfo(paramString, MyApplication.getUserInfo());
      // A balance equal to the price counts as enough: gold 100 with price 100 gives true, and
      // gold 50 with price 100 gives false.
      if (MyApplication.getUserInfo().getGoldNumber() < this.price)
        this.activity.isYiBiEnough = false;
      else
        this.activity.isYiBiEnough = true;
      if (this.activity.isYiBiEnough)
      {
        this.activity.dialogBuyJudgeTitle.setText(this.title);
        this.activity.confirm.setText("确认");
        this.activity.dialogBuyJudgeConfirmBuy.setText(this.tip);
      }
      else
      {
        this.activity.dialogBuyJudgeTitle.setText("余额不足");
        this.activity.confirm.setText("去充值");
        this.activity.dialogBuyJudgeConfirmBuy.setText("快去充值吧。");
      }
      // The text is built in both cases, so with gold 80, title T and price 30 it contains 80,
      // then T, then 30.
      this.activity.value = ("你的账户余额为" + MyApplication.getUserInfo().getGoldNumber() + " :) , " + this.title + "需要花费" + this.price + " :) ");
      this.activity.setContentStyle(this.activity.value);
      Dialog localDialog = this.activity.dialogBuyJudge;
      // The content view is set again each time, just before show().
      localDialog.setContentView(this.activity.dialogBuyView);
      localDialog.show();
    }
    catch (JSONException localJSONException)
    {
      // Malformed JSON is only logged, so no dialog and no toast appear.
      localJSONException.printStackTrace();
    }
    catch (ResponseException localResponseException)
    {
      localResponseException.printStackTrace();
      BaseActivity.showToast(localResponseException.getErrorMessage());
    }
  }
}
