/*
 * Handles a tap on a list item by copying the unit's values into the activity and then taking one
 * of four paths. A unit not yet on the device is offered for download, behind a paid prompt when
 * required. A unit whose failed count is 1 has its saved files deleted and is offered again. When
 * typeNum is 11 or more, sliding practice opens at once. Otherwise a dialog is built whose listen,
 * practice and evaluation options work only when the sentence database holds sentences of the
 * matching mould.
 */
package com.callalio.spokentraining.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.model.ProgressStats;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.LogUtil;

import java.io.File;

class UnitItemClickListener
  implements AdapterView.OnItemClickListener
{
  final UnitActivity activity;

  UnitItemClickListener(UnitActivity paramUnitActivity)
  {
    this.activity = paramUnitActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The unit is stored as currentSelectedUnit too, which the clear-course action reads later.
    this.activity.unit = ((ProgressStats)this.activity.adapter.getItem(paramInt));
    this.activity.currentSelectedUnit = this.activity.unit;
    // The ProgressStats fields carry unit data here: total units is the unit id (also used as
    // cid), completed units is the book id, start time is the title and end time is the
    // description.
    this.activity.cid = String.valueOf(this.activity.unit.getTotalUnits());
    this.activity.bookIdValue = String.valueOf(this.activity.unit.getCompletedUnits());
    this.activity.unitIdValue = String.valueOf(this.activity.unit.getTotalUnits());
    this.activity.titleValue = this.activity.unit.getStartTime();
    this.activity.description = this.activity.unit.getEndTime();
    if (!this.activity.ifHasLocalUnit(this.activity.unit))
    {
      // For example, a correct count of 5 with no paid flag for this book and unit shows the
      // prompt, while a count of 0 opens the download dialog directly.
      if ((this.activity.unit.getCorrectCount() > 0) && (!this.activity.unitDb.isDownloadPaid(Integer.parseInt(this.activity.bookIdValue), Integer.parseInt(this.activity.unitIdValue))))
      {
        UnitActivity.access$1000(this.activity, this.activity.unit.getCorrectCount(), "下载", "确定下载吗？");
        LogUtil.error(this.activity.TAG, "下载付费标志 " + this.activity.unitDb.isDownloadPaid(Integer.parseInt(this.activity.bookIdValue), Integer.parseInt(this.activity.unitIdValue)));
        // The type field records which prompt is open: "2" for this download prompt and "3" for
        // the evaluation prompt below.
        this.activity.type = "2";
      }
      else
      {
        LogUtil.error(this.activity.TAG, "已经付费 下载付费标志 " + this.activity.unitDb.isDownloadPaid(Integer.parseInt(this.activity.bookIdValue), Integer.parseInt(this.activity.unitIdValue)));
        this.activity.showUnitDownloadDialog(this.activity.unit);
      }
    }
    else if (this.activity.unit.getFailedCount() == 1)
    {
      String str = this.activity.pathForResourceSaved(this.activity.unit);
      File localFile = new File(str);
      if (localFile.exists())
        FileUtil.deleteFile(localFile);
      this.activity.showUnitDownloadDialog(this.activity.unit);
    }
    else if (this.activity.typeNum >= 11)
    {
      this.activity.gotoSlidingUnitPracitice();
    }
    else
    {
      View localView = this.activity.inflater.inflate(R.layout.dialog_unit_old, null);
      final Dialog localDialog = new Dialog(this.activity, R.style.dialog);
      ((TextView)localView.findViewById(R.id.unit_dialog_action_title)).setText(this.activity.unit.getStartTime());
      TextView localTextView1 = (TextView)localView.findViewById(R.id.unit_dialog_action_listener);
      TextView localTextView2 = (TextView)localView.findViewById(R.id.unit_dialog_action_listener_shade);
      // With no mould 1 sentences for this book and unit, the shade is shown and no listener is
      // attached, so the listen option does nothing.
      if (this.activity.getSentenceDb().countByMould(this.activity.bookIdValue, this.activity.unitIdValue, 1) <= 0)
        localTextView2.setVisibility(View.VISIBLE);
      else
        localTextView1.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View paramView)
          {
            activity.gotoSlidingUnitPracitice();
            if (localDialog != null)
              localDialog.dismiss();
          }
        });
      TextView localTextView3 = (TextView)localView.findViewById(R.id.unit_dialog_action_pause_use);
      TextView localTextView4 = (TextView)localView.findViewById(R.id.unit_dialog_action_pause_use_shade);
      TextView localTextView5 = (TextView)localView.findViewById(R.id.unit_dialog_action_test_shade);
      RelativeLayout localRelativeLayout = (RelativeLayout)localView.findViewById(R.id.unit_dialog_action_test_layout);
      TextView localTextView6 = (TextView)localView.findViewById(R.id.unit_dialog_action_test_apple);
      boolean bool;
      // The flag bool is true when there are no mould 0 sentences; then the practice and
      // evaluation shades are shown and neither option gets a listener.
      if (this.activity.getSentenceDb().countByMould(this.activity.bookIdValue, this.activity.unitIdValue, 0) <= 0)
        bool = true;
      else
        bool = false;
      if (bool)
      {
        localTextView4.setVisibility(View.VISIBLE);
        localTextView5.setVisibility(View.VISIBLE);
      }
      else
      {
        localTextView3.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View paramView)
          {
            LogUtil.debug(activity.TAG, "go to practice!");
            Intent localIntent = new Intent(activity, UnitPracticeActivity.class);
            localIntent.putExtra("title", activity.titleValue);
            localIntent.putExtra("bookId", activity.bookIdValue);
            localIntent.putExtra("unitId", activity.unitIdValue);
            activity.go(localIntent);
            if (localDialog != null)
              localDialog.dismiss();
          }
        });
      }
      // The wrong count is shown on the evaluation option and also passed to the prompt. It is
      // final so the click listener below can read it.
      final int j = this.activity.unit.getWrongCount();
      localTextView6.setText(String.valueOf(j));
      if (!bool)
      {
        localRelativeLayout.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View paramView)
          {
            if (localDialog != null)
              localDialog.dismiss();
            // The dialog is closed first in either case. A positive count with no paid evaluation
            // flag raises the prompt instead of opening SentenceTaskActivity.
            if ((j > 0) && (!activity.unitDb.isEvaluatingPaid(Integer.parseInt(activity.bookIdValue), Integer.parseInt(activity.unitIdValue))))
            {
              LogUtil.error(activity.TAG, "测评付费标志 " + activity.unitDb.isEvaluatingPaid(Integer.parseInt(activity.bookIdValue), Integer.parseInt(activity.unitIdValue)));
              activity.type = "3";
              UnitActivity.access$1000(activity, j, "进入测评", "确定进入测评吗？");
              return;
            }
            Intent localIntent = new Intent(activity, SentenceTaskActivity.class);
            localIntent.putExtra("title", activity.titleValue);
            localIntent.putExtra("bookId", activity.bookIdValue);
            localIntent.putExtra("unitId", activity.unitIdValue);
            localIntent.putExtra("description", activity.description);
            activity.go(localIntent);
          }
        });
      }
      localDialog.setContentView(localView);
      localDialog.show();
    }
  }
}
