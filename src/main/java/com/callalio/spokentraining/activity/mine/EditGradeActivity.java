package com.callalio.spokentraining.activity.mine;

import android.os.Bundle;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.EditDataActivity;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.model.User;

/**
 * Sets up the edit-data screen for the grade: it fills in the title bar's back action, an empty
 * hint and tip, and an EditGradeRightListener as the commit handler. It then loads the current
 * user from the application and opens a UserDatabase.
 */
public class EditGradeActivity extends EditDataActivity {

    User user;
    UserDatabase userStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("", R.drawable.navigation_back_icon, 0,
                new EditGradeNavListener(this),0,0,null);

        setInputHint("");
        setInputTip("");

        setCommitListener(new EditGradeRightListener(this));
        initData();
        
    }

    /**
     * <p>初始化数据</p>
     *
     */
    private void initData() {
        // The user comes from the application's current user, not from the database opened on the
        // next line.
        user= MyApplication.getCurrentUser();
        userStore = new UserDatabase(this);
    }
}
