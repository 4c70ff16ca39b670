/*
 * Runs when the user confirms clearing recordings: it deletes the book's cached recording
 * directory and clears the stored record entries for the same book in the sentence database.
 */
package com.callalio.spokentraining.activity;

import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.util.DialogClickCallback;
import com.callalio.spokentraining.util.FileUtil;

import java.io.File;

class ClearRecordConfirmListener
  implements DialogClickCallback
{
  final UnitActivity activity;

  ClearRecordConfirmListener(UnitActivity paramUnitActivity)
  {
    this.activity = paramUnitActivity;
  }

  @Override
  public void cancelClick()
  {
  }

  @Override
  public void determineClick()
  {
    this.activity.showProgress4Login("删除录音缓存中...");
    String str = UnitActivity.RECORD_CACHE_DIR + this.activity.bookId;
    File localFile = new File(str);
    if (localFile.exists())
      FileUtil.deleteFile(localFile);
    // The numeric bookId becomes a string by concatenation, the same key form the download
    // callbacks pass to the database.
    new SentenceDbHelper(this.activity).clearRecords("" + this.activity.bookId);
    this.activity.dismissProgress();
    BaseActivity.showToast("清除成功");
  }
}
