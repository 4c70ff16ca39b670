/*
 * Handles the server reply for the download of one unit, the ProgressStats given to the
 * constructor. The body is parsed into AppConfig rows, the unit's old sentences are replaced by
 * them in the sentence database, and then the unit's video download starts. An HTTP failure, a
 * parse error and a response error all go to downloadFailed.
 */
package com.callalio.spokentraining.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.model.ProgressStats;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

class UnitDownloadCallback extends AsyncHttpResponseHandler
{
  final UnitActivity activity;
  final ProgressStats unit;

  UnitDownloadCallback(UnitActivity paramUnitActivity, ProgressStats paramProgressStats)
  {
    this.activity = paramUnitActivity;
    this.unit = paramProgressStats;
  }

  @Override
  public void onFailure(Throwable paramThrowable, String paramString)
  {
    LogUtil.error(this.activity.TAG, paramThrowable != null ? paramThrowable.toString() : "");
    this.activity.downloadFailed();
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
      // Completed units holds the book id and total units holds the unit id, the same reading
      // UnitItemClickListener applies to this object.
      String str1 = "" + this.unit.getCompletedUnits();
      String str2 = "" + this.unit.getTotalUnits();
      ArrayList<AppConfig> localArrayList = ResponseParser.parseUnits(str1, paramString);
      Iterator<AppConfig> localIterator = localArrayList.iterator();
      // Each row gets parent id -1 before it is stored, matching the book download.
      while (localIterator.hasNext())
        localIterator.next().setParentId("-1");
      LogUtil.debug(this.activity.TAG, "Task size: " + localArrayList.size());
      // The old rows for this book and unit are deleted first, so a second download does not
      // duplicate them.
      this.activity.getSentenceDb().deleteUnit(str1, str2);
      this.activity.getSentenceDb().saveSentences(localArrayList);
      LogUtil.debug(this.activity.TAG, "将task存储在本地数据库");
      this.activity.downloadUnitVideo(this.unit);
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
