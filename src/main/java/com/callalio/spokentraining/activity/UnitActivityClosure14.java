package com.callalio.spokentraining.activity;

import android.app.Dialog;
import android.view.View;

class UnitActivityClosure14
  implements View.OnClickListener
{
  final UnitActivity activity;
  final Dialog introduceDialog;

  UnitActivityClosure14(UnitActivity paramUnitActivity, Dialog paramDialog)
  {
    this.activity = paramUnitActivity;
    this.introduceDialog = paramDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    if (this.introduceDialog != null)
      this.introduceDialog.dismiss();
  }
}
