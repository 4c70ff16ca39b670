/*
 * Binds AppConfig entries to recycled test_result_item rows that show a sentence, its Chinese
 * translation and an optional score. The remark field holds an HTML-marked result that replaces
 * the plain English text when present, and parentId holds the score string.
 */
package com.callalio.spokentraining.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.model.AppConfig;

/**
 * 测验结果列表显示适配器
 */
public class TestResultListAdapter extends ArrayListAdapter<AppConfig> {

	private String TAG = getClass().getName();

	/**
	 * This field is overwritten by each getView call, so it tracks only the last bound row.
	 */
	private TestResultViewHolder holder;

	public TestResultListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.test_result_item, null);
			holder = new TestResultViewHolder(this);
			holder.englishText = (TextView) convertView.findViewById(R.id.test_english_text);
			holder.chineseText = (TextView) convertView.findViewById(R.id.test_chinese_text);
			holder.scoreText = (TextView) convertView.findViewById(R.id.test_sentence_score);
			convertView.setTag(holder);
		} else {
			holder = (TestResultViewHolder) convertView.getTag();
		}

		AppConfig sentenceItem = mList.get(position);

		String testResult = sentenceItem.getRemark();
		// A null remark falls back to the unmarked English sentence.
		if (testResult != null) {
			holder.englishText.setText(Html.fromHtml(testResult));
		} else {
			holder.englishText.setText(sentenceItem.getEnglish());
		}

		holder.chineseText.setText(sentenceItem.getChinese());

		String sentenceScore = sentenceItem.getParentId();
		// The score is shown as stored, with no pass threshold, and visibility is set in both
		// branches so a recycled row does not keep an old score.
		if (sentenceScore == null) {
			holder.scoreText.setVisibility(View.GONE);
		} else {
			holder.scoreText.setVisibility(View.VISIBLE);
			holder.scoreText.setText(sentenceScore);
		}

		return convertView;
	}
	
}
