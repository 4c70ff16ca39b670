package com.callalio.spokentraining.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.callalio.spokentraining.model.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;

public class SlidingUnitPracticeActivity$MyPagerAdapter extends FragmentPagerAdapter
{
  final SlidingUnitPracticeActivity activity;
  private final ArrayList TITLES;

  public SlidingUnitPracticeActivity$MyPagerAdapter(SlidingUnitPracticeActivity paramSlidingUnitPracticeActivity, FragmentManager paramFragmentManager)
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
    return SuperAwesomeCardFragment.newInstance((AppConfig)this.activity.taskList.get(paramInt));
  }
}
