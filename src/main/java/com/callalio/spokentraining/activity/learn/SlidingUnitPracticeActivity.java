/*
 * Shows a unit's practice pages in a swipeable pager with a tab strip, under a title taken from
 * the launching intent. onCreate binds the title bar, reads the book, unit and title extras, and
 * loads the unit's sentences from the database. It then wires the pager adapter and the tab strip
 * together. A pause broadcast goes out whenever the selected page changes, and again when the user
 * leaves by the back key or back button, which also finishes the activity.
 */
package com.callalio.spokentraining.activity.learn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.util.ListUtils;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class SlidingUnitPracticeActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

	public static String TAG = "SlidingUnitPracticeActivity";

	private PagerSlidingTabStrip tabStrip;

	private ViewPager viewPager;

	private UnitPagerAdapter adapter;		

	private int currentPosition;	

	ArrayList<AppConfig> sentences;

	private String bookId;

	private String unitId;

	private String title;

	private TextView titleView;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slidingunit);		
		// initViews must run first, because readIntentExtras writes the title into titleView.
		initViews();

		readIntentExtras();

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);		

		adapter = new UnitPagerAdapter(SlidingUnitPracticeActivity.this, getSupportFragmentManager());

		viewPager.setAdapter(adapter);
		// Setting the offscreen limit to the page count keeps every page's fragment alive, not
		// just the neighbours of the current page.
		viewPager.setOffscreenPageLimit(adapter.getCount());

		// The listener is registered on the tab strip, which is what reports page changes back to
		// onPageSelected here.
		tabStrip.setOnPageChangeListener(this);
		// Converts 4dp to pixels for the current screen density.
		final int pageMargin = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);

		tabStrip.setViewPager(viewPager);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		bookId = intent.getStringExtra("bookId");
		unitId = intent.getStringExtra("unitId");
		title = intent.getStringExtra("title");
		LogUtil.debug(TAG, "书本ID："+bookId+"单元ID："+unitId);	
		sentences = new SentenceDbHelper(this).getSentencesByMould(bookId, unitId, 1);		
		if(ListUtils.isNotEmpty(title)){
			titleView.setSingleLine();
			// Titles over 12 characters are cut to 10 plus "...", so a 15-character title becomes
			// 13 characters.
			if(title.length() > 12){
				title = title.substring(0, 10);
				title += "...";
			}
			titleView.setText(title);
		}
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setImageResource(R.drawable.back_button);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		LogUtil.info(TAG, "onPageSelected: " + position);
		// currentPosition starts at 0, so the first page gives no broadcast until the user moves
		// away from it.
		if(currentPosition != position){
			sendBroadcast(new Intent(SuperAwesomeCardFragment.pauseBroadcastAction));		
			currentPosition = position;
		}		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finishWithBroadcast();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			finishWithBroadcast();
			// Returning true marks the back key as handled.
			result = true;
		}
		return result;
	}

	private void finishWithBroadcast() {
		// The pause broadcast is sent before finish so its receivers can stop before the activity
		// closes.
		Intent intent = new Intent(SuperAwesomeCardFragment.pauseBroadcastAction);
		sendBroadcast(intent );
		finish();
	}

}
