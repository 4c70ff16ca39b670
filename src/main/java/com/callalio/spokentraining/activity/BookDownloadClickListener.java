/*
 * Handles a click on the book download button: it hides the button, shows the progress area, gives
 * the activity this dialog's progress bar and starts the book download.
 */
package com.callalio.spokentraining.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.view.StripProgressBar;

class BookDownloadClickListener
  implements View.OnClickListener
{
  final UnitActivity activity;
  final TextView downloadBtn;
  final LinearLayout progressParentLayout;
  final View downloadDialogView;

  BookDownloadClickListener(UnitActivity paramUnitActivity, TextView paramTextView, LinearLayout paramLinearLayout, View paramView)
  {
    this.activity = paramUnitActivity;
    this.downloadBtn = paramTextView;
    this.progressParentLayout = paramLinearLayout;
    this.downloadDialogView = paramView;
  }

  @Override
  public void onClick(View paramView)
  {
    this.downloadBtn.setVisibility(View.GONE);
    this.progressParentLayout.setVisibility(View.VISIBLE);
    // Assigned before downloadBookTask so that the progress messages handled by
    // DownloadProgressHandler have a bar to update.
    this.activity.downloadProgerss = ((StripProgressBar)this.downloadDialogView.findViewById(R.id.unit_dialog_download_progerss));
    this.activity.downloadBookTask();
  }
}
