/*
 * Shows a gold coin success message in which every ":)" is drawn as the gold_face1 image, with a
 * button that returns to the tab host. initViews joins three string resources with " :) , "
 * separators, and replaceFace turns each match of smileyPattern into an ImageSpan before setting
 * the text.
 */
package com.callalio.spokentraining.activity.learn;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.activity.other.TabHostActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetGoldCoinActivity extends TitleActivity implements View.OnClickListener {

	private View view;
	private TextView btnKnow;
	private TextView tvGoldCoin;

	/**
	 * Regex for a literal colon and closing parenthesis; the parenthesis is escaped because regex
	 * treats it as a group character.
	 */
	private String smileyPattern = ":\\)";
	private StringBuilder sb;
	private SpannableString sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("", 0, 0, null, 0, 0, null);

		LayoutInflater inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.activity_getgoldcoin, null, false);
		setContent(view);

		initViews();
	}

	private void initViews() {
		btnKnow = (TextView) view.findViewById(R.id.btnKnowGoldCoin);
		tvGoldCoin = (TextView) view.findViewById(R.id.tv_msg_goldcoin);

		// Set click listeners.
		btnKnow.setOnClickListener(this);

		sb = new StringBuilder(getResources().getString(R.string.get_gold_coin_success));
		// These separators give at least two faces, plus any ":)" already in the resources.
		sb.append(" :) , ");
		sb.append(getResources().getString(R.string.text_bottom_goldcoin));
		sb.append(" :) , ");
		sb.append(getResources().getString(R.string.text_bottom_goldcoin_fix));
		replaceFace();
	}

	private void replaceFace() {
		// The spans go on a copy of the text, but matching runs over sb, which has the same
		// characters, so the offsets line up.
		sp = new SpannableString(sb);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gold_face1);

		Pattern pattern = Pattern.compile(smileyPattern);
		Matcher matcher = pattern.matcher(sb);
		int start = 0;
		int end = 0;
		while (matcher.find()) {
			start = matcher.start();
			end = matcher.end();

			// A new span for each match, because setting the same span object again would move it
			// instead of adding a second image; all spans share one bitmap.
			ImageSpan span = new ImageSpan(this, bitmap);
			sp.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		tvGoldCoin.setText(sp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnKnowGoldCoin:
			// Opens the tab host with an empty bundle and finishes this screen, so Back does not
			// return here.
			go(TabHostActivity.class, new Bundle());
			finish();
			break;
		}
	}
}
