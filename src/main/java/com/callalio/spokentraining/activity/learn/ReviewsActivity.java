/*
 * Review screen that pages between ReviewsTypeFragment instances under a tab strip, for the book
 * and unit named in the intent. initData reads bookId and unitId and builds tabTitles with one
 * entry, adding a second only when SentenceDbHelper finds sentences for mould 2. setupPager then
 * creates one fragment per title. The back button finishes the activity, and onDestroy stores the
 * chinese preference as true.
 */
package com.callalio.spokentraining.activity.learn;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseFragment;
import com.callalio.spokentraining.activity.common.BaseFragmentActivity;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.view.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 复习模块（课后复习）
 */
public class ReviewsActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView backButton;
    private PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;

    private String bookId;
    private String unitId;
    /**
     * Static, so every instance shares it, and each initData rebuilds it.
     */
    static ArrayList<String> tabTitles;
    ArrayList<BaseFragment> fragments;
    private PrefsHelper settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);
        initData();

    }

    private void initData() {
        bookId = getIntent().getStringExtra("bookId");
        unitId = getIntent().getStringExtra("unitId");
        tabTitles = new ArrayList<String>();
        tabTitles.add("");

        // 验证缓存是否有单词数据
        SentenceDbHelper db = new SentenceDbHelper(this);
        // The second tab appears only when this query returns a non-empty list; null counts as
        // empty.
        ArrayList<AppConfig> list = db.getSentencesByMould(bookId, unitId, 2);
        if (list != null && list.size() > 0) {
            tabTitles.add("");
        }

        backButton = (ImageView) findViewById(R.id.backButton);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        setupPager();
        bindListeners();

        // Assigned last in initData and used by onDestroy.
        settings = PrefsHelper.getInstance(this);
    }

    private void setupPager() {
        fragments = new ArrayList<BaseFragment>();
        FragmentManager fm = getSupportFragmentManager();

        ReviewsTypeFragment fragment;
        for (int i = 0; i < tabTitles.size(); i++) {
            // Tab 0 gets a type 0 fragment and any later tab gets type 2, matching the mould
            // queried in initData.
            if (i == 0) {
                fragment = ReviewsTypeFragment.newInstance(0, bookId, unitId);
            } else {
                fragment = ReviewsTypeFragment.newInstance(2, bookId, unitId);
            }

            fragments.add(fragment);
        }

        // The offscreen limit equals the tab count, so every page stays created while the user
        // swipes.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        viewPager.setAdapter(new ReviewsPagerAdapter(this, fm));

        // Binds the viewpager with the tabstrip.
        tabStrip.setViewPager(viewPager);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after the back button finishes the activity.
        settings.putBoolean("chinese", true);
    }

}
