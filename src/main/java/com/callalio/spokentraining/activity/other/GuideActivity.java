/*
 * Shows a pager of guide images, then a skip button that opens login and closes this screen.
 * initViews builds one ImageView per drawable id in guideImages and hands the list to
 * GuidePagerAdapter. It registers this activity as page-change and click listener. onPageSelected
 * shows the button only on the last index.
 */
package com.callalio.spokentraining.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.adapter.GuidePagerAdapter;

import java.util.LinkedList;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        skipButton = (Button) findViewById(R.id.aty_guide_sikp);
        pages = new LinkedList<View>();
        guideImages = new int[] { R.drawable.img_guide_1 };
        for (int i = 0; i < guideImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(guideImages[i]);
            pages.add(imageView);
        }

        // Listeners are attached only when at least one page was built.
        if (pages != null && pages.size() != 0) {
            pagerAdapter = new GuidePagerAdapter(pages);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(this);
            skipButton.setOnClickListener(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {

        // With a single image the last index is 0. This runs only when a page is selected, so the
        // button's visibility before any change comes from the layout.
        if (index == guideImages.length - 1) {
            skipButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * These fields are filled in initViews; onPageSelected relies on guideImages being set there.
     */
    private Button skipButton;
    private int[] guideImages;
    private LinkedList<View> pages = null;
    private GuidePagerAdapter pagerAdapter;

    @Override
    public void onClick(View v) {
        // finish() takes the guide off the back stack, so pressing back on login does not return
        // to it.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

}
