/*
 * Handles a password change form with old, new and confirm fields. On submit the trimmed inputs
 * are checked in order: none may be empty, new and confirm must match, and the new password must
 * be 6 to 12 characters. Only then is a progress dialog shown and ApiClient.changePassword called
 * with an AlterPasswordCallback. A NetWorkException thrown at once shows its message and closes
 * the dialog. The focus listener hides each field's hint while it is being edited and restores it
 * when focus leaves.
 */
package com.callalio.spokentraining.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.util.LogUtil;

/**
 * @类名: AlterPasswordActivity
 * @功能描述: 修改密码
 */
public class AlterPasswordActivity extends TitleActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private View contentView;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button submitButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopTitle("", R.drawable.navigation_back_icon, 0,
                new AlterPasswordNavListener(this), 0, 0, null);

        contentView = LayoutInflater.from(this).inflate(
                R.layout.activity_mine_alter_password, null,false);
        setContent(contentView);

        initViews();
    }

    /**
     * <p>初始化控件</p>
     *
     */
    private void initViews() {
        submitButton = (Button) contentView.findViewById(R.id.btn_submit);
        oldPasswordEdit = (EditText) contentView.findViewById(R.id.tv_old_password);
        newPasswordEdit = (EditText) contentView.findViewById(R.id.tv_new_password);
        confirmPasswordEdit = (EditText) contentView.findViewById(R.id.tv_confirm_password);

        submitButton.setOnClickListener(this);
        oldPasswordEdit.setOnFocusChangeListener(this);
        newPasswordEdit.setOnFocusChangeListener(this);
        confirmPasswordEdit.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                LogUtil.log(TAG, "");
                // All three values are trimmed, so spaces at either end do not count toward the
                // 6–12 length.
                String old = oldPasswordEdit.getText().toString().trim();
                String newP =  newPasswordEdit.getText().toString().trim();
                String confirm = confirmPasswordEdit.getText().toString().trim();
                //如果旧密码与新密码 或者第一第二次新密码 输入有为空的
                if(isAnyEmpty(old,newP,confirm)){
                    showToast("");
                }else{
                    if(isSame(newP,confirm)){
                        if(newP.length() >= 6 && newP.length() <= 12){
                            // 提交 新密码
                            try {
                                // The progress dialog opens before the request so the callback can
                                // close it; if the call throws at once, the catch closes it
                                // instead.
                                showProgress("正在提交数据...");
                                //提交旧密码 换新密码
                                ApiClient.changePassword(old, newP, new AlterPasswordCallback(this));
                            } catch (NetWorkException e) {
                                e.printStackTrace();
                                showToast(e.getErrorMessage());
                                dismissProgress();
                            }
                        }else{
                            showToast("请填写不少于6位且不多于12位的密码");
                        }
                    }else{
                        showToast("新密码输入不一致");
                    }
                }
                break;

            default:
                break;
        }
    }
    /**
     * <p>密码为空判断</p>
     *
     * @param old
     * @param newP
     * @param confirm
     * @return
     */
    private boolean isAnyEmpty(String old, String newP, String confirm) {
        return TextUtils.isEmpty(old)||TextUtils.isEmpty(newP)||TextUtils.isEmpty(confirm);
    }
    /**
     * <p>第一次新密码与第二次新密码相同判断</p>
     *
     * @param newP
     * @param confirm
     * @return
     */
    private boolean isSame(String newP, String confirm) {
        // Case-sensitive; both values are non-empty at this point because isAnyEmpty was checked
        // first.
        return newP.equals(confirm);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Registered only on the three password fields, so the cast holds. On focus the hint moves
        // into the tag and is cleared; on blur it is put back from the tag.
        EditText et = (EditText) v;
        if(hasFocus){
            et.setTag(et.getHint().toString().trim());
            et.setHint("");
        }else{
            et.setHint(et.getTag().toString().trim());
        }
    }
}
