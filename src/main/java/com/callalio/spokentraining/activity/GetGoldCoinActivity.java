/*
 * Shows a tip text made from three string resources separated by " :) " markers, with each marker
 * drawn as an icon, plus a tappable text that opens the tab host screen and closes this one.
 * onCreate sets the title and inflated layout, then init finds the views and builds the text, and
 * setTextContent applies the image spans.
 */
package com.callalio.spokentraining.activity;

import com.callalio.spokentraining.activity.other.TabHostActivity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取金币界面
 */
public class GetGoldCoinActivity extends TitleActivity implements OnClickListener {
	private View view;
	private TextView tipTv;
	private TextView selectTv;
	private SpannableString spannable;
	private StringBuilder value;
	/**
	 * Regex for the literal ":)" marker; the parenthesis is escaped so it matches a character
	 * rather than opening a group.
	 */
	private String rule = ":\\)";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTopTitle("获赠金币", 0, 0, null, 0, 0, null);
		view = LayoutInflater.from(this).inflate(R.layout.activity_get_gold_coin, null, false);
		setContent(view);
		init();
	}
	
	private void init(){
		selectTv = (TextView) view.findViewById(R.id.tv_get_gold_coin_select);
		tipTv = (TextView) view.findViewById(R.id.tv_get_gold_coin_tip);
		selectTv.setOnClickListener(this);
		
		// Builds, for example, "<comment> :) , <book> :) , <signIn>", which gives setTextContent
		// two markers to turn into icons.
		value = new StringBuilder(getResources().getString(R.string.comment));
		value.append(" :) , ");
		value.append(getResources().getString(R.string.book));
		value.append(" :) , ");
		value.append(getResources().getString(R.string.signIn));
		setTextContent();
	}
	
	private void setTextContent(){
		spannable = new SpannableString(value);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spoken_training_icon_front);
		Pattern p = Pattern.compile(rule);
        Matcher m = p.matcher(value);
        // Each match spans two characters, which the span draws as the bitmap; the spaces and
        // commas around it stay as text.
        while(m.find()){
            int start = m.start();
            int end = m.end();
            ImageSpan span = new ImageSpan(this,bitmap);
            spannable.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
		tipTv.setText(spannable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_gold_coin_select:
			go(TabHostActivity.class, new Bundle());
			// Finishing this screen keeps Back from returning to it from the tab host.
			finish();
			break;
		default:
			break;
		}
	}

}
