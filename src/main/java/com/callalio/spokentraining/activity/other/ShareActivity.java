/*
 * Title-less screen whose share(View) method opens ShareDialog with a fixed Textbook payload, the
 * same text the award screen shares. ShareActivityShareListener receives the result.
 * loadShareContent is package-visible so such callbacks can request the share reward through
 * ApiClient.getShareReward, with ShareContentHandler handling the response.
 */
package com.callalio.spokentraining.activity.other;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.model.Textbook;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.util.ShareDialog;

public class ShareActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        initViews();
    }

    private void initViews() {
        shareHelper = new ShareDialog(this);
    }

    private ShareDialog shareHelper;

    /**
     * Takes a View so it can serve as a click handler. Every field apart from name and author is
     * empty.
     */
    public void share(View view) {
        Textbook shareInfo = new Textbook();
        shareInfo.setName("\u5b66\u6613\u9177\u53e3\u8bed \u8bf4\u82f1\u8bed\uff0c\u9177\u8d77\u6765\uff01");
        shareInfo.setCode("");
        shareInfo.setPublisher("");
        shareInfo.setCoverImage("");
        shareInfo.setRemark("");
        shareInfo.setAuthor("\u5b66\u6613\u9177\u53e3\u8bed\u662f\u4e00\u6b3e\u5b9e\u7528\u53c8\u597d\u73a9\u7684\u53e3\u8bed\u7ec3\u4e60\u795e\u5668\uff0c\u5feb\u6765\u4e0b\u8f7d\u4f53\u9a8c\u5427\uff01");
        shareHelper.setCallback(new ShareActivityShareListener(this));
        shareHelper.showShareContent(shareInfo);
    }

    final void loadShareContent() {
        // Progress is shown before the request. On a NetWorkException from the call, it is
        // dismissed here and the message is toasted; otherwise the response goes to
        // ShareContentHandler.
        showProgress("");
        try {
            ApiClient.getShareReward(new ShareContentHandler(this));
        } catch (NetWorkException e) {
            e.printStackTrace();
            dismissProgress();
            showToast(e.getErrorMessage());
        }
    }

}
