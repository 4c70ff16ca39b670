/*
 * Turns share result codes into user feedback on the thread that created the dialog. Each message
 * first dismisses the dialog while it has a context. Codes 0, 1 and 2 then show a failure, done or
 * cancel toast, and only code 1 runs the dialog's callback.
 */
package com.callalio.spokentraining.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ShareResultHandler extends Handler {
    final ShareDialog shareDialog;

    ShareResultHandler(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (shareDialog.context != null) {
            shareDialog.dismiss();
        }
        // Any other code only dismisses.
        switch (msg.what) {
        case 0:
            Toast.makeText(shareDialog.context, "分享失败", Toast.LENGTH_LONG).show();
            break;
        case 1:
            Toast.makeText(shareDialog.context, "分享完成", Toast.LENGTH_LONG).show();
            if (shareDialog.callback != null) {
                shareDialog.callback.callBack();
            }
            break;
        case 2:
            Toast.makeText(shareDialog.context, "分享取消", Toast.LENGTH_LONG).show();
            break;
        }
    }
}
