/*
 * Shows the activity_nobook layout under a title bar that gets the back drawable and a
 * NoBookBackListener bound to this activity.
 */
package com.callalio.spokentraining.activity.learn;

import android.os.Bundle;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;

public class NoBookActivity extends TitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("", R.drawable.title_input_back, 0,
				new NoBookBackListener(this), 0, 0, null);
		setContent(R.layout.activity_nobook);
	}
}
