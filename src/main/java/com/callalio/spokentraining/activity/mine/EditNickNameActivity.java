/*
 * Screen for editing the nickname on the shared edit form. It sets the title, back handler, label
 * and hint, takes the current user from the application and opens a UserDatabase. Saving goes to
 * NickNameSaveListener, which receives this activity.
 */
package com.callalio.spokentraining.activity.mine;

import android.os.Bundle;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.EditDataActivity;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.model.User;

public class EditNickNameActivity extends EditDataActivity {

	/**
	 * Package-visible, like user, so classes in this package can reach both.
	 */
	UserDatabase userManager;
	User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("修改昵称", R.drawable.icon_back_white, 0, new NickNameBackListener(this), 0, 0, null);
		setInputTip("昵称：");
		setInputHint("请输入昵称");
		user=MyApplication.getCurrentUser();
		userManager=new UserDatabase(this);
		setCommitListener(new NickNameSaveListener(this));
	}
}
