/*
 * Opens the activity's pop-up window through alertPopWindow when the menu view is clicked.
 */
package com.callalio.spokentraining.activity;

import android.view.View;

class UnitMenuClickListener
  implements View.OnClickListener
{
  final UnitActivity activity;

  UnitMenuClickListener(UnitActivity paramUnitActivity)
  {
    this.activity = paramUnitActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.alertPopWindow();
  }
}
