/*
 * Receives download messages for UnitActivity. The what field is compared with DOWNLOAD_FAILURE
 * and DOWNLOAD_SUCCESS, and any other value is taken as progress. On success the downloaded file
 * is first passed to FileMover, and the activity is told through downloadSuccess, with arg1
 * forwarded, only if that move does not throw.
 */
package com.callalio.spokentraining.activity;

import android.os.Handler;
import android.os.Message;

import com.callalio.spokentraining.util.FileMover;
import com.callalio.spokentraining.util.LogUtil;

class DownloadProgressHandler extends Handler
{
  final UnitActivity activity;

  DownloadProgressHandler(UnitActivity paramUnitActivity)
  {
    this.activity = paramUnitActivity;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    switch (paramMessage.what)
    {
    case UnitActivity.DOWNLOAD_FAILURE:
      this.activity.downloadFailed();
      break;
    case UnitActivity.DOWNLOAD_SUCCESS:
      if (this.activity.downloadFileUtil != null)
      {
        try
        {
          FileMover.moveFile(this.activity.downloadFileUtil.getSavePath());
        }
        catch (Exception localException)
        {
          LogUtil.error(this.activity.TAG, "解压文件失败");
          localException.printStackTrace();
          this.activity.downloadFailed();
          // A failed move stops here, so downloadSuccess is not called and downloadFileUtil keeps
          // its value.
          break;
        }
        // Cleared so that a later success message does not move the same file again.
        this.activity.downloadFileUtil = null;
      }
      this.activity.downloadSuccess(paramMessage.arg1);
      break;
    default:
      // any other value is the download progress
      this.activity.downloadProgerss.setProgress(paramMessage.what);
      break;
    }
  }
}
