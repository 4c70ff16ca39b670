/*
 * Shows a three-page swipe guide built from background images and moves on to LoginActivity when
 * its button is pressed. init wraps each drawable in guideBGs in an ImageView for
 * GuidePagerAdapter and registers this activity as both the page-change and the click listener.
 * onPageSelected shows the button only on the last page.
 */
package com.callalio.spokentraining.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.adapter.GuidePagerAdapter;
import com.callalio.spokentraining.activity.common.BaseActivity;

import java.util.LinkedList;

/**
 *  引导页
 */
public class GuideActivity extends BaseActivity implements OnPageChangeListener,OnClickListener{
	private ViewPager pager;
	private Button forwardMain;
	private GuidePagerAdapter adapter;
	private LinkedList<View> views = null;
	private int[] guideBGs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_old);
		init();
	}
	
	private void init(){
		pager = (ViewPager) findViewById(R.id.vp_gude_pager);
		forwardMain = (Button) findViewById(R.id.bt_front_main);
		views = new LinkedList<View>();
		guideBGs = new int[]{ R.drawable.guide_view1, R.drawable.guide_view2,
				R.drawable.guide_view3 };
		for(int i=0; i<guideBGs.length; i++){
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(guideBGs[i]);
			views.add(imageView);
		}
		if(views == null || views.size() == 0){
			return;
		}
		adapter = new GuidePagerAdapter(views);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		forwardMain.setOnClickListener(this);
		
	}
	
	private View inflater(int id){
		return LayoutInflater.from(this).inflate(id, null);
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		// With three backgrounds only page 2 shows the button; pages 0 and 1 hide it but keep its
		// space, as INVISIBLE does.
		if(arg0 == guideBGs.length-1){
			forwardMain.setVisibility(View.VISIBLE);
		}else{
			forwardMain.setVisibility(View.INVISIBLE);
		}
		
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onClick(View v) {
		// Only forwardMain uses this listener, so any click goes to login; finish removes the
		// guide from the back stack.
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
	
}
