/*
 * Shows a dialog that cannot be cancelled when errorCode is "4", telling the user the same account
 * is signed in on another phone. The calling activity is kept in a static field that
 * DuplicateLoginClickListener reads when OK is pressed, so the most recent caller is the one
 * redirected.
 */
package com.callalio.spokentraining.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;

public final class LoginConflictDialog {

    static Activity activity;

    public static void showDuplicateLoginDialog(Activity activity,
            String errorCode) {
        // This is stored before the code check, so any call, even one with a code other than "4",
        // replaces the saved activity.
        LoginConflictDialog.activity = activity;
        // 4: 发生二次登录冲突
        if (errorCode.equals("4")) {
            View view = LayoutInflater.from(MyApplication.getInstance()).inflate(
                    R.layout.dialog_base, null);
            final Dialog dialog = new Dialog(LoginConflictDialog.activity,
                    R.style.Dialog_Style);
            ((TextView) view.findViewById(R.id.dialog_base_title))
                    .setText("温馨提示");
            ((TextView) view.findViewById(R.id.dialog_base_hint))
                    .setText("已经有同样的账号在另一台手机登录，请退出并重新登录？");
            Button okButton = (Button) view
                    .findViewById(R.id.dialog_base_btn_ok);
            okButton.setOnClickListener(new DuplicateLoginClickListener(dialog));
            // With cancelling off, the OK button is the only way to close the dialog.
            dialog.setCancelable(false);
            dialog.setContentView(view);
            dialog.show();
        }
    }

}
