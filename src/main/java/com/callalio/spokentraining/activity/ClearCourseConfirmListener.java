/*
 * Runs when the user confirms clearing a course: it deletes the book's cached course directory,
 * marks the selected book as not downloaded, sets every unit's question count to zero and redraws
 * the unit list.
 */
package com.callalio.spokentraining.activity;

import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.model.ProgressStats;
import com.callalio.spokentraining.util.DialogClickCallback;
import com.callalio.spokentraining.util.FileUtil;

import java.io.File;

class ClearCourseConfirmListener
  implements DialogClickCallback
{
  final UnitActivity activity;

  ClearCourseConfirmListener(UnitActivity paramUnitActivity)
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
    this.activity.showProgress4Login("删除课程缓存中...");
    String str = UnitActivity.COURSE_CACHE_DIR + this.activity.bookId;
    File localFile = new File(str);
    if (localFile.exists())
      FileUtil.deleteFile(localFile);
    // getCompletedUnits holds the book id here, the same value UnitItemClickListener stores as
    // bookIdValue, and state 0 is written for it.
    this.activity.unitDb.setDownloadState(this.activity.currentSelectedUnit.getCompletedUnits(), 0);
    int i = 0;
    while (i < this.activity.mUnits.size())
    {
      ((ProgressStats)this.activity.mUnits.get(i)).setQuestionCount(0);
      i++;
    }
    this.activity.dismissProgress();
    // The list is redrawn only after the counts are zeroed, so it shows the cleared state.
    this.activity.displayData(this.activity.mUnits);
    BaseActivity.showToast("清除成功");
  }
}
