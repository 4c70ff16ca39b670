/*
 * Builds a share dialog with five platform icons and sends a textbook's details to one of them
 * through ShareSDK. The constructor initializes the SDK, writes the share icon image to external
 * storage and fills the icon grid. showShareContent must then run to build shareParams and show
 * the dialog before any share is attempted. shareToPlatform picks the platform by grid position.
 * Outcomes return through platformListener and resultHandler, which dismiss the dialog, show a
 * toast and run the optional callback on success.
 */
package com.callalio.spokentraining.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.adapter.ImageAdapter;
import com.callalio.spokentraining.model.Textbook;

import java.io.File;
import java.util.ArrayList;

public final class ShareDialog extends Dialog {
    /** 图标 */
    static final int[] shareIcons = { R.drawable.icon_share_weinxin,
            R.drawable.icon_share_friends, R.drawable.icon_share_qzone,
            R.drawable.icon_share_qq, R.drawable.icon_share_weibo };

    /** 获取分享icon文本内容 */
    private static String getPlatformName(int position) {
        // Positions outside 0-4 match no case and yield an empty name.
        String text = "";
        switch (position) {
        case 0:
            text = "Wechat";
            break;
        case 1:
            text = "WechatMoments";
            break;
        case 2:
            text = "QZone";
            break;
        case 3:
            text = "QQ";
            break;
        case 4:
            text = "SinaWeibo";
            break;
        }
        return text;
    }

    Context context;

    // 文件管理
    private File shareImageFile;

    private View dialogView;
    private ArrayList iconList;
    private ImageAdapter iconAdapter;
    private LayoutInflater inflater;

    private AdapterView.OnItemClickListener itemClickListener = new ShareItemClickListener(
            this);
    Platform.ShareParams shareParams;
    /**
     * Default title. showShareContent replaces it with the textbook author, and it is applied only
     * for positions 0 and 1.
     */
    String shareTitle = "示例站";
    PlatformActionListener platformListener = new ShareActionListener(this);
    int selectedPosition;
    Handler resultHandler = new ShareResultHandler(this);
    /**
     * Last result code posted: 0 failure, 1 success, 2 cancel.
     */
    int resultCode;
    ShareCallback callback;

    /**
     * Requires showShareContent to have created shareParams first; otherwise the parameter calls
     * fail on a null reference.
     */
    static void shareToPlatform(ShareDialog shareDialog, int position) {
        // QQ replaces the share text with a fixed promotional line and schedules a success message
        // 5 s later whatever the outcome. onComplete skips positions 3 and 4 to avoid a duplicate,
        // and onError or onCancel remove this pending message.
        if (position == 3) {
            Platform qq = ShareSDK.getPlatform(shareDialog.context,
                    getPlatformName(position));
            qq.setPlatformActionListener(shareDialog.platformListener);
            shareDialog.shareParams.setText("学易酷口语是一款实用又好玩的口语练习神器，快来下载体验吧！");
            qq.share(shareDialog.shareParams);
            shareDialog.resultCode = 1;
            Message message = shareDialog.resultHandler
                    .obtainMessage(shareDialog.resultCode);
            shareDialog.resultHandler.sendMessageDelayed(message, 5 * 1000);
        } else if (position == 2) {
            Platform qzone = ShareSDK.getPlatform(shareDialog.context,
                    getPlatformName(position));
            qzone.setPlatformActionListener(shareDialog.platformListener);
            qzone.share(shareDialog.shareParams);
        } else {
            Context context = shareDialog.context;
            PlatformActionListener actionListener = shareDialog.platformListener;
            // The range check covers only this branch; positions 2 and 3 were handled above.
            if (position < 0 || position >= shareIcons.length) {
                throw new IllegalArgumentException("position is error");
            }
            Platform share = ShareSDK.getPlatform(context,
                    getPlatformName(position));
            share.setPlatformActionListener(actionListener);
            if (position == 1 || position == 0) {
                shareDialog.shareParams.setTitle(shareDialog.shareTitle);
            }
            share.share(shareDialog.shareParams);
            // Weibo gets the same delayed 5 s success message as QQ.
            if (position == 4) {
                shareDialog.resultCode = 1;
                Message message = shareDialog.resultHandler
                        .obtainMessage(shareDialog.resultCode);
                shareDialog.resultHandler.sendMessageDelayed(message, 5 * 1000);
            }
        }
    }

    public ShareDialog(Activity activity) {
        super(activity, R.style.Dialog_Style_Share);
        // 初始化 ShareSDK
        ShareSDK.initSDK(activity);
        this.context = activity;

        // 初始化缓存
        ImageCache.getInstance(activity);
        Bitmap shareIcon = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.share_icon);
        // 分享界面图片创建到SD卡上
        File appDir = new File(Environment.getExternalStorageDirectory(),
                "xykky");
        // The directory is created on first use, and the icon saved there is later handed to
        // platforms by path through setImagePath.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        shareImageFile = ImageCache.saveBitmap(shareIcon, appDir,
                "share_icon.png");

        inflater = LayoutInflater.from(activity);
        // ------构建iconList------
        buildIconList();
        // -----设置适配器-------------
        iconAdapter = new ImageAdapter(activity);
        iconAdapter.setData(iconList);
        // -----填充布局-------------
        dialogView = inflater.inflate(R.layout.share_dialog, null);
        GridView gridView = (GridView) dialogView.findViewById(R.id.htGrid);
        gridView.setAdapter(iconAdapter);
        gridView.setOnItemClickListener(itemClickListener);
    }

    private void buildIconList() {
        iconList = new ArrayList();
        for (int i = 0; i < shareIcons.length; i++) {
            iconList.add(Integer.valueOf(shareIcons[i]));
        }
    }

    public final void showShareContent(Textbook shareEntity) {
        if (dialogView == null) {
            throw new NullPointerException("shareDialogView is null");
        }
        // The content view is set before the entity check, so a null entity throws after the
        // layout is attached but before show().
        setContentView(dialogView);

        if (shareEntity == null) {
            throw new NullPointerException("ShareEntity is NULL");
        }
        shareParams = new Platform.ShareParams();
        // The second call overrides the first, so the share type ends up as 4.
        shareParams.setShareType(1);
        shareParams.setShareType(4);
        shareParams.setTitle(shareEntity.getName());
        shareParams.setTitleUrl(shareEntity.getCode());
        shareParams.setText(shareEntity.getAuthor() + ", 详情见："
                + shareEntity.getCode());
        shareParams.setImagePath(shareImageFile.getAbsolutePath());
        shareParams.setSite(shareEntity.getCoverImage());
        shareParams.setSiteUrl(shareEntity.getRemark());
        shareParams.setUrl(shareEntity.getPublisher());
        // Wechat and Moments shares use this author as their title instead of the textbook name
        // set above.
        shareTitle = shareEntity.getAuthor();
        show();
    }

    public final void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

}
