/*
 * Download-button handler in a unit dialog. It hides the button, shows the downloading layout,
 * points the activity's progressBar at this dialog's strip progress bar, then asks the activity to
 * download the unit.
 */
package com.callalio.spokentraining.activity.learn;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.model.ProgressStats;
import com.callalio.spokentraining.view.StripProgressBar;

/**
 * 下载单元按钮
 */
public class UnitDownloadClickListener implements View.OnClickListener {

	private UnitActivity activity;
	private TextView downloadButton;
	private LinearLayout downloadingLayout;
	private View dialogView;
	private ProgressStats unit;

	public UnitDownloadClickListener(UnitActivity activity, TextView downloadButton,
			LinearLayout downloadingLayout, View dialogView, ProgressStats unit) {
		this.activity = activity;
		this.downloadButton = downloadButton;
		this.downloadingLayout = downloadingLayout;
		this.dialogView = dialogView;
		this.unit = unit;
	}

	@Override
	public void onClick(View v) {
		downloadButton.setVisibility(View.GONE);
		downloadingLayout.setVisibility(View.VISIBLE);
		// progressBar is assigned before downloadUnit is called, so the activity already holds
		// this dialog's bar when the download starts.
		activity.progressBar = (StripProgressBar) dialogView.findViewById(R.id.unit_dialog_download_progerss);
		activity.downloadUnit(unit);
	}
}
