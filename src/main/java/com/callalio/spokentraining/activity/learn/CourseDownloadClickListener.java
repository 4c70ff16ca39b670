/*
 * Click handler for the whole-book download button inside a dialog. It hides the button, shows the
 * downloading layout, stores the dialog's progress bar on the activity, and then calls
 * downloadUnitList.
 */
package com.callalio.spokentraining.activity.learn;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.view.StripProgressBar;

/**
 * 下载整本书按钮
 */
public class CourseDownloadClickListener implements View.OnClickListener {

	private UnitActivity activity;
	private TextView downloadButton;
	private LinearLayout downloadingLayout;
	private View dialogView;

	public CourseDownloadClickListener(UnitActivity activity, TextView downloadButton,
			LinearLayout downloadingLayout, View dialogView) {
		this.activity = activity;
		this.downloadButton = downloadButton;
		this.downloadingLayout = downloadingLayout;
		this.dialogView = dialogView;
	}

	@Override
	public void onClick(View v) {
		downloadButton.setVisibility(View.GONE);
		downloadingLayout.setVisibility(View.VISIBLE);
		// The bar is assigned before downloadUnitList starts, so CancelListener resets this
		// dialog's bar if the dialog is cancelled.
		activity.progressBar = (StripProgressBar) dialogView.findViewById(R.id.unit_dialog_download_progerss);
		activity.downloadUnitList();
	}
}
