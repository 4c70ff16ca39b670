/*
 * Fills recycled task_item rows from AppConfig entries. The enabled flag marks an expanded row,
 * edition is an optional HTML-marked sentence, region is a score string and school tells whether a
 * recording exists. Expanded rows get a white background with the detail area shown, and collapsed
 * rows get a fixed tint with the details hidden.
 */
package com.callalio.spokentraining.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.model.AppConfig;

/**
 * 任务列表适配器，显示任务句子内容，根据句子是否展开切换容器背景色与详情显示；
 * 显示评测结果、得分与录音。
 */
public class TaskListAdapter extends ArrayListAdapter<AppConfig> {

	private String TAG = getClass().getName();

	/**
	 * This field is reassigned on every getView call, so it refers only to the holder of the most
	 * recently bound row.
	 */
	private TaskViewHolder holder;

	public TaskListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.task_item, null);
			holder = new TaskViewHolder(this);
			holder.container = (LinearLayout) convertView.findViewById(R.id.task_container);
			holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.detail_container);
			holder.englishText = (TextView) convertView.findViewById(R.id.task_english_text);
			holder.chineseText = (TextView) convertView.findViewById(R.id.task_chinese_text);
			holder.recordLayout = (FrameLayout) convertView.findViewById(R.id.detail_bottom_layout);
			holder.scoreText = (TextView) convertView.findViewById(R.id.sentence_score);
			holder.failIcon = (ImageView) convertView.findViewById(R.id.not_pass_icon);
			convertView.setTag(holder);
		} else {
			holder = (TaskViewHolder) convertView.getTag();
		}
		// 数据源
		AppConfig item = mList.get(position);
		// 数据填充
		if (item.isEnabled()) {
			holder.container.setBackgroundColor(Color.WHITE);
			holder.detailLayout.setVisibility(View.VISIBLE);
		} else {
			holder.container.setBackgroundColor(0xFFE9EDEE);
			holder.detailLayout.setVisibility(View.GONE);
		}
		// 句子显示
		String taskResult = item.getEdition();
		// A non-null edition is rendered from its HTML markup; otherwise the plain English
		// sentence is shown.
		if (taskResult != null) {
			holder.englishText.setText(Html.fromHtml(taskResult));
		} else {
			holder.englishText.setText(item.getEnglish());
		}
		holder.chineseText.setText(item.getChinese());
		// 任务句子得分显示
		String taskScrore = item.getRegion();
		if (taskScrore == null) {
			holder.scoreText.setVisibility(View.GONE);
			holder.failIcon.setVisibility(View.GONE);
		} else {
			// Non-numeric text makes parseInt throw NumberFormatException. A score below 60 shows
			// only the fail icon, so "45" hides the number, while "60" or "85" shows it.
			if (Integer.parseInt(taskScrore) < 60) {
				holder.scoreText.setVisibility(View.GONE);
				holder.failIcon.setVisibility(View.VISIBLE);
			} else {
				holder.scoreText.setVisibility(View.VISIBLE);
				holder.scoreText.setText(taskScrore);
				holder.failIcon.setVisibility(View.GONE);
			}
		}
		// 有录音时显示录音区域
		if (item.getSchool() == null) {
			holder.recordLayout.setVisibility(View.GONE);
		} else {
			holder.recordLayout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
