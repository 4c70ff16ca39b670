package com.callalio.spokentraining.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalio.spokentraining.model.ProgressStats;
import com.callalio.spokentraining.view.StripProgressBar;

class UnitDownloadClickListener
  implements View.OnClickListener
{
  final UnitActivity activity;
  final TextView downloadBtn;
  final LinearLayout progressParentLayout;
  final View downloadDialogView;
  final ProgressStats unit;

  UnitDownloadClickListener(UnitActivity paramUnitActivity, TextView paramTextView, LinearLayout paramLinearLayout, View paramView, ProgressStats paramProgressStats)
  {
    this.activity = paramUnitActivity;
    this.downloadBtn = paramTextView;
    this.progressParentLayout = paramLinearLayout;
    this.downloadDialogView = paramView;
    this.unit = paramProgressStats;
  }

  @Override
  public void onClick(View paramView)
  {
    this.downloadBtn.setVisibility(8);
    this.progressParentLayout.setVisibility(0);
    this.activity.downloadProgerss = ((StripProgressBar)this.downloadDialogView.findViewById(2131034549));
    this.activity.downloadUnitTask(this.unit);
  }
}
