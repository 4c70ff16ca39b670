package com.callalio.spokentraining.activity.mine;

import android.os.Bundle;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.EditDataActivity;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.model.User;

/**
 * Screen for editing the school name. The user comes from MyApplication's current user, not from
 * UserDatabase, even though a UserDatabase is still created in initData.
 */
public class EditSchoolActivity extends EditDataActivity {

	UserDatabase userManager;
	User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("修改学校", R.drawable.icon_back_white, 0, new SchoolBackListener(this), 0, 0, null);
		setInputTip("学校：");
		setInputHint("请输入学校名称");
		setCommitListener(new SchoolSaveListener(this));
		initData();
	}

	private void initData() {
		userManager = new UserDatabase(this);
		user = MyApplication.getCurrentUser();
	}

}
