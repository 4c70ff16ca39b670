package com.callalio.spokentraining.activity.mine;

import android.os.Bundle;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.activity.common.EditDataActivity;
import com.callalio.spokentraining.data.UserManager;
import com.callalio.spokentraining.entity.User;

public class EditSchoolActivity extends EditDataActivity {

	UserManager userManager;
	User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("修改学校", 2130837918, 0, new SchoolBackListener(this), 0, 0, null);
		setLabel("学校：");
		setHint("请输入学校名称");
		setOnSaveListener(new SchoolSaveListener(this));
		initData();
	}

	private void initData() {
		userManager = new UserManager(this);
		user = MyApplication.getCurrentUser();
	}

}
