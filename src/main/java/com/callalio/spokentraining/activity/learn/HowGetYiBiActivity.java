package com.callalio.spokentraining.activity.learn;

import android.os.Bundle;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;

/**
 * When the user clicks the "how to earn" button, show what this is.
 */
public class HowGetYiBiActivity extends TitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTopTitle("\u5982\u4f55\u83b7\u5f97\u5956\u52b1", R.drawable.title_input_back, 0, 
				new HowGetYiBiBackListener(this), 0, 0, null);
		setContent(R.layout.activity_how_get_gold_coin);
	}
}
