package com.callalio.spokentraining.activity.mine;

import android.os.Bundle;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.activity.common.EditDataActivity;
import com.callalio.spokentraining.data.UserManager;
import com.callalio.spokentraining.entity.User;

public class EditNickNameActivity extends EditDataActivity {

	UserManager userManager;
	User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("修改昵称", 2130837918, 0, new NickNameBackListener(this), 0, 0, null);
		setLabel("昵称：");
		setHint("请输入昵称");
		user=MyApplication.getCurrentUser();
		userManager=new UserManager(this);
		setOnSaveListener(new NickNameSaveListener(this));
	}
}
