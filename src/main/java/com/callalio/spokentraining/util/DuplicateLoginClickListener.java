/*
 * Handles the OK button of the duplicate-login dialog by dismissing the dialog and then, if
 * LoginConflictDialog has stored an activity, clearing cached data, opening LoginActivity and
 * finishing that activity.
 */
package com.callalio.spokentraining.util;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.callalio.spokentraining.activity.other.LoginActivity;
import com.callalio.spokentraining.database.CacheCleaner;

final class DuplicateLoginClickListener implements View.OnClickListener {

    final Dialog dialog;

    DuplicateLoginClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // A null dialog only skips the dismiss step, and the redirect to login still runs.
        if (dialog != null) {
            dialog.dismiss();
        }

        if (LoginConflictDialog.activity != null) {
            CacheCleaner.clearAll(LoginConflictDialog.activity);
            Intent intent = new Intent(LoginConflictDialog.activity,
                    LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            LoginConflictDialog.activity.startActivity(intent);
            LoginConflictDialog.activity.finish();
        }
    }
}
