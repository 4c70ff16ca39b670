/*
 * Handles the server reply to a unit payment request from UnitActivity, and reads and writes that
 * activity's fields directly. When the reply parses as OK, the activity's type field picks what
 * happens next. "3" opens the sentence task screen and marks the evaluation as paid, and "2" shows
 * the download dialog and marks the download as paid. Any other type does nothing.
 */
package com.callalio.spokentraining.activity;

import android.content.Intent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;

import org.json.JSONException;

class UnitActivityClosure13 extends AsyncHttpResponseHandler
{
  final UnitActivity activity;

  UnitActivityClosure13(UnitActivity paramUnitActivity)
  {
    this.activity = paramUnitActivity;
  }

  @Override
  public void onFailure(Throwable paramThrowable, String paramString)
  {
    // A network failure only shows a toast, and the activity's paid flags and cached units stay
    // unchanged.
    BaseActivity.showToast("数据获取失败");
  }

  @Override
  public void onSuccess(String paramString)
  {
    try
    {
      // A reply that isNullableOk rejects without throwing is ignored. A ResponseException thrown
      // here goes to the catch below, which toasts its message.
      if (ResponseParser.isNullableOk(paramString))
      {
        if (this.activity.type.equals("3"))
        {
          LogUtil.error(this.activity.TAG, "测评付费成功");
          // The sentence task screen gets the title, book id, unit id and description from the
          // activity as extras.
          Intent localIntent = new Intent(this.activity, SentenceTaskActivity.class);
          localIntent.putExtra("title", this.activity.titleValue);
          localIntent.putExtra("bookId", this.activity.bookIdValue);
          localIntent.putExtra("unitId", this.activity.unitIdValue);
          localIntent.putExtra("description", this.activity.description);
          this.activity.go(localIntent);
          LogUtil.error(this.activity.TAG, "修改测评付费标志");
          // The ids are kept as strings, so they are parsed to ints for the database call.
          this.activity.unitDb.setEvaluatingPaid(Integer.parseInt(this.activity.bookIdValue), Integer.parseInt(this.activity.unitIdValue));
          // Reloads mUnits after the flag is written so the in-memory list shows the new paid
          // state.
          this.activity.mUnits = this.activity.unitDb.getUnits(this.activity.bookId);
        }
        if (this.activity.type.equals("2"))
        {
          LogUtil.error(this.activity.TAG, "下载付费成功");
          this.activity.showUnitDownloadDialog(this.activity.unit);
          LogUtil.error(this.activity.TAG, "修改下载付费标志");
          this.activity.unitDb.setDownloadPaid(Integer.parseInt(this.activity.bookIdValue), Integer.parseInt(this.activity.unitIdValue));
        }
      }
      return;
    }
    catch (JSONException localJSONException)
    {
      // Malformed JSON is only logged, and no toast is shown.
      localJSONException.printStackTrace();
      return;
    }
    catch (ResponseException localResponseException)
    {
      localResponseException.printStackTrace();
      BaseActivity.showToast(localResponseException.getErrorMessage());
    }
  }
}
