/*
 * Handles the server reply for a whole-book download: the body is parsed into AppConfig rows for
 * the activity's bookId, the book's old sentences are replaced by them in the sentence database,
 * and then the book's video download starts. A parse or response error ends the flow through
 * downloadFailed. An HTTP failure only hides the progress and shows a toast.
 */
package com.callalio.spokentraining.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

class BookDownloadCallback extends AsyncHttpResponseHandler
{
  final UnitActivity activity;

  BookDownloadCallback(UnitActivity paramUnitActivity)
  {
    this.activity = paramUnitActivity;
  }

  @Override
  public void onFailure(Throwable paramThrowable, String paramString)
  {
    this.activity.dismissProgress();
    BaseActivity.showToast("获取课程数据失败");
  }

  @Override
  public void onStart()
  {
  }

  @Override
  public void onSuccess(String paramString)
  {
    this.activity.dismissProgress();
    try
    {
      // Concatenation turns the numeric bookId into the string key that both the parser and
      // deleteBook use.
      String str = "" + this.activity.bookId;
      ArrayList<AppConfig> localArrayList = ResponseParser.parseBookUnits(str, paramString);
      Iterator<AppConfig> localIterator = localArrayList.iterator();
      while (localIterator.hasNext())
        localIterator.next().setParentId("-1");
      LogUtil.debug(this.activity.TAG, "Task size: " + localArrayList.size());
      // Deleting first means a repeated download replaces the book's rows instead of adding
      // duplicates.
      this.activity.getSentenceDb().deleteBook(str);
      this.activity.getSentenceDb().saveSentences(localArrayList);
      LogUtil.debug(this.activity.TAG, "将task存储在本地数据库");
      this.activity.downloadBookVideo();
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      this.activity.downloadFailed();
    }
    catch (ResponseException localResponseException)
    {
      localResponseException.printStackTrace();
      this.activity.downloadFailed();
    }
  }
}
