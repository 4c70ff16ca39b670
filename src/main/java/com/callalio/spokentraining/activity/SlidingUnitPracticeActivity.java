/*
 * Pager screen that shows one SuperAwesomeCardFragment per practice task of a unit. onCreate reads
 * the book id, unit id and title from the intent and loads the unit's tasks from the sentence
 * database. It then builds MyPagerAdapter, which takes each tab title from a task's stage. Leaving
 * by the back button or the back key, and switching pages, all send
 * SuperAwesomeCardFragment.PAUSE_BROADCAST.
 */
package com.callalio.spokentraining.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Iterator;

public class SlidingUnitPracticeActivity extends FragmentActivity
  implements ViewPager.OnPageChangeListener, View.OnClickListener
{
  public static String TAG = "SlidingUnitPracticeActivity";
  private MyPagerAdapter adapter;
  private ImageView backIv;
  private String bookId;
  /**
   * Last selected page; it starts at 0 like the pager, so reselecting a page sends no broadcast.
   */
  private int currentIndex;
  private ViewPager pager;
  private PagerSlidingTabStrip tabs;
  /**
   * Loaded in initData; its order sets both the page order and the title order.
   */
  ArrayList taskList;
  private TextView titleTv;
  private String unitId;
  private String unitTitle;

  private void finishPage()
  {
    sendBroadcast(new Intent(SuperAwesomeCardFragment.PAUSE_BROADCAST));
    finish();
  }

  private void initData()
  {
    this.bookId = getIntent().getStringExtra("bookId");
    this.unitId = getIntent().getStringExtra("unitId");
    this.unitTitle = getIntent().getStringExtra("title");
    LogUtil.debug(TAG, "书本ID：" + this.bookId + "单元ID：" + this.unitId);
    SentenceDbHelper localSentenceDbHelper = new SentenceDbHelper(this);
    // The adapter later casts each element to AppConfig.
    this.taskList = localSentenceDbHelper.getSentencesByMould(this.bookId, this.unitId, 1);
    int i;
    // i is set only for a non-null, non-empty title, so the inner check always passes; with no
    // title, titleTv is left untouched.
    if ((this.unitTitle != null) && (!"".equals(this.unitTitle)))
    {
      i = 1;
      if (i != 0)
      {
        this.titleTv.setSingleLine();
        // Titles over 12 characters become their first 10 plus "...": a 15-character title shows
        // as 13 characters, while one of exactly 12 is kept whole.
        if (this.unitTitle.length() > 12)
          this.unitTitle = (this.unitTitle.substring(0, 10) + "...");
        this.titleTv.setText(this.unitTitle);
      }
    }
  }

  private void initView()
  {
    this.titleTv = ((TextView)findViewById(R.id.title));
    this.backIv = ((ImageView)findViewById(R.id.left_btn));
    this.backIv.setImageResource(R.drawable.sliding_unit_indicator);
    this.backIv.setOnClickListener(this);
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_sliding_unit_practice_old);
    // initView must come first because initData writes to titleTv.
    initView();
    initData();
    this.tabs = ((PagerSlidingTabStrip)findViewById(R.id.tabs));
    this.pager = ((ViewPager)findViewById(R.id.pager));
    // The adapter reads taskList in its constructor, so initData must have run before this.
    this.adapter = new MyPagerAdapter(this, getSupportFragmentManager());
    this.pager.setAdapter(this.adapter);
    // The limit equals the page count, so every card fragment stays alive when scrolled away.
    this.pager.setOffscreenPageLimit(this.adapter.getCount());
    // Page changes reach onPageSelected through the tab strip's listener.
    this.tabs.setOnPageChangeListener(this);
    // 4 dp in pixels for this screen's density, for example 8 px at density 2.0.
    int i = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, getResources().getDisplayMetrics());
    this.pager.setPageMargin(i);
    this.tabs.setViewPager(this.pager);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      return;
    // Only the back button falls through to the broadcast and finish; any other id returns.
    case R.id.left_btn:
    }
    sendBroadcast(new Intent(SuperAwesomeCardFragment.PAUSE_BROADCAST));
    finish();
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    switch (paramInt)
    {
    default:
      return false;
    // The back key is consumed (returns true); every other key returns false without calling
    // super.
    case KeyEvent.KEYCODE_BACK:
    }
    sendBroadcast(new Intent(SuperAwesomeCardFragment.PAUSE_BROADCAST));
    finish();
    return true;
  }

  @Override
  public void onPageScrollStateChanged(int paramInt)
  {
  }

  @Override
  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  @Override
  public void onPageSelected(int paramInt)
  {
    LogUtil.info(TAG, "onPageSelected: " + paramInt);
    // Broadcasts only when the selected page actually changes.
    if (this.currentIndex != paramInt)
    {
      sendBroadcast(new Intent(SuperAwesomeCardFragment.PAUSE_BROADCAST));
      this.currentIndex = paramInt;
    }
  }

  public static class MyPagerAdapter extends FragmentPagerAdapter
  {
    final SlidingUnitPracticeActivity activity;
    /**
     * One stage title per task, in taskList order.
     */
    private final ArrayList TITLES;

    public MyPagerAdapter(SlidingUnitPracticeActivity paramSlidingUnitPracticeActivity, FragmentManager paramFragmentManager)
    {
      super(paramFragmentManager);
      this.activity = paramSlidingUnitPracticeActivity;
      // titles are built from the activity's task list, so it must be set first
      this.TITLES = listToArray();
    }

    private ArrayList listToArray()
    {
      ArrayList localArrayList = new ArrayList();
      Iterator localIterator = this.activity.taskList.iterator();
      while (localIterator.hasNext())
      {
        AppConfig localAppConfig = (AppConfig)localIterator.next();
        localArrayList.add(localAppConfig.getStage());
      }
      return localArrayList;
    }

    @Override
    public CharSequence getPageTitle(int paramInt)
    {
      // Casts the stored stage value to CharSequence.
      return (CharSequence)this.TITLES.get(paramInt);
    }

    @Override
    public int getCount()
    {
      return this.TITLES.size();
    }

    @Override
    public Fragment getItem(int paramInt)
    {
      // Creates the page only when the FragmentPagerAdapter needs it; the position indexes
      // taskList directly, in the same order as TITLES.
      return SuperAwesomeCardFragment.newInstance((AppConfig)this.activity.taskList.get(paramInt));
    }
  }
}
