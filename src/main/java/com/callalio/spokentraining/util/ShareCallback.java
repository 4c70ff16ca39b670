/*
 * Callback interface with one no-argument method, called after a share.
 */
package com.callalio.spokentraining.util;

public interface ShareCallback {

    /** 分享成功后的回调 */
    public abstract void callBack();
}
