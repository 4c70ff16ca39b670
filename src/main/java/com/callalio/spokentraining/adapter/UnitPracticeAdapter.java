/*
 * Binds practice sentences to rows with English text, Chinese text and a switch icon, choosing the
 * background, the icon and which texts show from each item's flags. getView reuses rows through
 * the holder tag. Each bind attaches a fresh click listener that carries the row position and the
 * listener set through setButtonClickListener.
 */
package com.callalio.spokentraining.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.model.AppConfig;

/**
 * ListView适配器，显示课程句子列表，句子内容包括：英文句子、中文注释、切换按钮
 * 根据句子是否展开，切换容器背景色与切换按钮图标；根据显示模式切换中英文显示
 */
public class UnitPracticeAdapter extends ArrayListAdapter<AppConfig> {

	private String TAG = getClass().getName();

	/**
	 * This field is shared across calls and overwritten on every getView, so it only points at the
	 * holder of the row being bound.
	 */
	private UnitPracticeViewHolder holder;

	PlayButtonListener buttonClickListener;

	public UnitPracticeAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.unit_practice_item, null);
			holder = new UnitPracticeViewHolder(this);
			holder.englishText = (TextView) convertView.findViewById(R.id.item_practice_english_text);
			holder.chineseText = (TextView) convertView.findViewById(R.id.item_practice_chinese_text);
			holder.switchIcon = (ImageView) convertView.findViewById(R.id.item_switch_icon);
			holder.container = (LinearLayout) convertView.findViewById(R.id.sentence_item);
			convertView.setTag(holder);
		} else {
			holder = (UnitPracticeViewHolder) convertView.getTag();
		}
		AppConfig sentence = mList.get(position);
		holder.englishText.setText(sentence.getEnglish());

		if (sentence.isEnabled()) {
			holder.container.setBackgroundColor(Color.WHITE);
			holder.switchIcon.setImageResource(R.drawable.bg_tw_switch_closed);
		} else {
			holder.container.setBackgroundColor(0xFFF2F6F7);
			holder.switchIcon.setImageResource(R.drawable.bg_tw_switch_open);
		}
		holder.chineseText.setText(sentence.getChinese());

		// Both texts are hidden first, so a sortNo other than 0, 1 or 2 leaves the row with no
		// text showing; 0 shows both, 1 only English, 2 only Chinese.
		holder.englishText.setVisibility(View.INVISIBLE);
		holder.chineseText.setVisibility(View.INVISIBLE);
		switch (sentence.getSortNo()) {
			case 0:
				holder.englishText.setVisibility(View.VISIBLE);
				holder.chineseText.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.englishText.setVisibility(View.VISIBLE);
				holder.chineseText.setVisibility(View.INVISIBLE);
				break;
			case 2:
				holder.englishText.setVisibility(View.INVISIBLE);
				holder.chineseText.setVisibility(View.VISIBLE);
				break;
		}
		// A new listener on every bind keeps the position right for recycled rows. It receives the
		// buttonClickListener value held at bind time, so rows bound before setButtonClickListener
		// is called keep the earlier value until they are bound again.
		holder.switchIcon.setOnClickListener(new PlayClickListener(buttonClickListener, position));
		return convertView;
	}

	public void setButtonClickListener(PlayButtonListener mClickListener) {
		this.buttonClickListener = mClickListener;
	}

}
