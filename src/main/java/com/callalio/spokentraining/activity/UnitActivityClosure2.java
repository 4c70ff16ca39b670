package com.callalio.spokentraining.activity;

import android.view.View;

class UnitActivityClosure2
  implements View.OnClickListener
{
  final UnitActivity activity;

  UnitActivityClosure2(UnitActivity paramUnitActivity)
  {
    this.activity = paramUnitActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.alertPopWindow();
  }
}
