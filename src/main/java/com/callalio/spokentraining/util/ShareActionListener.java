/*
 * Forwards ShareSDK callbacks into the dialog's result handler as message codes, storing the same
 * code in resultCode: 1 for completion, 0 for error, 2 for cancel.
 */
package com.callalio.spokentraining.util;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

@SuppressWarnings("rawtypes")
final class ShareActionListener implements PlatformActionListener {

    final ShareDialog shareDialog;

    ShareActionListener(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    /** 分享成功，进行提示 */
    @Override
    public final void onComplete(Platform platform, int action,
            HashMap result) {
        // QQ (3) and Weibo (4) already get a delayed success message from shareToPlatform, so a
        // second one is not posted here.
        if (shareDialog.selectedPosition != 3 &&  shareDialog.selectedPosition != 4) {
            shareDialog.resultCode = 1;
            Message message = shareDialog.resultHandler.obtainMessage(shareDialog.resultCode);
            shareDialog.resultHandler.sendMessage(message);
        }
    }

    /** 分享失败，进行提示 */
    @Override
    public final void onError(Platform platform, int action,
            Throwable error) {
        // Drops any pending delayed success message so it cannot fire after this failure.
        shareDialog.resultHandler.removeMessages(1);
        shareDialog.resultCode = 0;
        Message message = shareDialog.resultHandler.obtainMessage(shareDialog.resultCode);
        shareDialog.resultHandler.sendMessage(message);
    }

    /** 分享取消，进行提示 */
    @Override
    public final void onCancel(Platform platform, int action) {
        // As in onError, a pending success message is removed before the cancel is reported.
        shareDialog.resultHandler.removeMessages(1);
        shareDialog.resultCode = 2;
        Message message = shareDialog.resultHandler.obtainMessage(shareDialog.resultCode);
        shareDialog.resultHandler.sendMessage(message);
    }
}
