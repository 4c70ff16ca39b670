package com.callalio.spokentraining.activity.mine;

import android.os.Bundle;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.EditDataActivity;
import com.callalio.spokentraining.dao.UserManager;
import com.callalio.spokentraining.entity.User;

public class EditGradeActivity extends EditDataActivity {

    User user;
    UserManager userStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar("", R.drawable.navigation_back_icon, 0,
                new EditGradeNavListener(this),0,0,null);

        setEditHint("");
        setEditText("");

        setOnSaveListener(new EditGradeRightListener(this));
        initData();
        
    }

    /**
     * <p>初始化数据</p>
     *
     */
    private void initData() {
        user= MyApplication.getUser();
        userStore = new UserManager(this);
    }
}
