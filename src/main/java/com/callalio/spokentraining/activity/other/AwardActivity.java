/*
 * Runs a daily lottery screen with two draws and an invite button. The apple draw asks for
 * confirmation first. The share draw becomes usable only after the user has shared. State is kept
 * per user in PrefsHelper under keys prefixed with the current user's uid: the last visit date and
 * three booleans ("applelottery", "sharelottery", "share"). initViews clears the booleans when the
 * stored date is not today; otherwise refreshLotteryState turns them into button states and
 * remaining-draw labels. Listener and handler classes built with this activity call back into the
 * package-visible refreshLotteryState and drawLottery.
 */
package com.callalio.spokentraining.activity.other;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.model.Textbook;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.util.DensityUtil;
import com.callalio.spokentraining.util.DialogUtil;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.util.ShareDialog;
import com.callalio.spokentraining.view.RotaImageView;

import java.util.Calendar;
import java.util.Random;

public class AwardActivity extends TitleActivity implements View.OnClickListener {
    Button appleButton, shareButton;
    RotaImageView wheelView;
    private Button inviteButton;
    TextView appleCountView, shareCountView;
    Random random;
    private ShareDialog shareHelper;
    PrefsHelper prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back listener receives this activity so it can act on it when the title's back icon
        // is pressed.
        setTopTitle("", R.drawable.icon_back, 0, new AwardBackListener(this), 0, 0, null);
        setContent(R.layout.activity_award);
        this.initViews();
    }

    private void initViews() {
        appleButton = (Button) findViewById(R.id.btn_lottery_apple);
        shareButton = (Button) findViewById(R.id.btn_lottery_share);
        wheelView = (RotaImageView) findViewById(R.id.img_lottery_plate);
        inviteButton = (Button) findViewById(R.id.aty_award_invite);
        appleCountView = (TextView) findViewById(R.id.tv_apple_num);
        shareCountView = (TextView) findViewById(R.id.tv_share_num);
        shareHelper = new ShareDialog(this);
        prefs = PrefsHelper.getInstance(this);
        // 初始化抽奖次数
        Calendar now = Calendar.getInstance();
        String timeLottery = prefs.getString(MyApplication.getCurrentUser().getUid() + "lotterytime");
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        // The previous date was already read into timeLottery, so today's value can be stored
        // before the comparison. A second visit on the same day then finds a match and keeps the
        // flags.
        prefs.putString(MyApplication.getCurrentUser().getUid() + "lotterytime", today);
        // A missing or empty stored date, as on a user's first visit, leaves needReset true.
        boolean needReset = true;
        if (!TextUtils.isEmpty(timeLottery)) {
            needReset = !timeLottery.equals(today);
        }
        if (!needReset) {
            this.refreshLotteryState();
        } else {
            // On a new day all three flags are cleared and the share draw is disabled until a
            // share sets "share" again. The buttons' backgrounds and the count labels keep their
            // layout defaults here.
            prefs.putBoolean(MyApplication.getCurrentUser().getUid() + "applelottery", false);
            prefs.putBoolean(MyApplication.getCurrentUser().getUid() + "sharelottery", false);
            prefs.putBoolean(MyApplication.getCurrentUser().getUid() + "share", false);
            shareButton.setEnabled(false);
        }
        appleButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        random = new Random();
    }

    /**
     * Package-visible so callbacks can re-run it after a draw or a share. Padding is set again
     * after each setBackgroundResource because a new background drawable can replace the view's
     * padding. The labels show draws left: "1" while usable, "0" otherwise.
     */
    final void refreshLotteryState() {
        boolean appleLottery = prefs.getBoolean(MyApplication.getCurrentUser().getUid() + "applelottery", false);

        boolean shareLottery = prefs.getBoolean(MyApplication.getCurrentUser().getUid() + "sharelottery", false);

        if (appleLottery) {
            appleButton.setEnabled(false);
            appleButton.setBackgroundResource(R.drawable.img_lottery_gray);
            appleButton.setPadding(DensityUtil.dip2px(this, 32.0F), DensityUtil.dip2px(this, 6.0F), DensityUtil.dip2px(this, 32.0F),
                DensityUtil.dip2px(this, 6.0F));
            appleCountView.setText("0");
        } else {
            appleButton.setEnabled(true);
            appleButton.setBackgroundResource(R.drawable.img_lottery_draw_apple);
            appleButton.setPadding(DensityUtil.dip2px(this, 32.0F), DensityUtil.dip2px(this, 6.0F), DensityUtil.dip2px(this, 32.0F),
                DensityUtil.dip2px(this, 6.0F));
            appleCountView.setText("1");
        }

        if (shareLottery) {
            shareButton.setEnabled(false);
            shareButton.setBackgroundResource(R.drawable.img_lottery_gray);
            shareButton.setPadding(DensityUtil.dip2px(this, 32.0F), DensityUtil.dip2px(this, 6.0F), DensityUtil.dip2px(this, 32.0F),
                DensityUtil.dip2px(this, 6.0F));
            shareCountView.setText("0");
        } else {
            // 判断是否分享过
            if (prefs.getBoolean(MyApplication.getCurrentUser().getUid() + "share", false)) {
                shareButton.setEnabled(true);
                shareButton.setBackgroundResource(R.drawable.img_lottery_draw_apple);
                shareButton.setPadding(DensityUtil.dip2px(this, 32.0F), DensityUtil.dip2px(this, 6.0F), DensityUtil.dip2px(this, 32.0F),
                    DensityUtil.dip2px(this, 6.0F));
                shareCountView.setText("1");
            } else {
                shareButton.setEnabled(false);
                shareButton.setBackgroundResource(R.drawable.img_lottery_gray);
                shareButton.setPadding(DensityUtil.dip2px(this, 32.0F), DensityUtil.dip2px(this, 6.0F), DensityUtil.dip2px(this, 32.0F),
                    DensityUtil.dip2px(this, 6.0F));
                shareCountView.setText("0");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The apple draw goes through a confirmation dialog. The share draw requests type 0 at
        // once. Invite opens the share sheet.
        switch (v.getId()) {
            case R.id.btn_lottery_apple:
                this.showConfirmDialog();
                break;
            case R.id.btn_lottery_share:
                drawLottery(0);
                break;
            case R.id.aty_award_invite:
                share();
                break;
        }
    }

    private void showConfirmDialog() {
        // Both button listeners get the dialog so they can dismiss it; the title and message are
        // fixed strings.
        final Dialog dialog = new Dialog(this, R.style.WrapContentDialog);
        DialogUtil.showActionDialog(this, dialog, "\u63d0\u793a",
            "\u53c2\u4e0e\u62bd\u5956\u5c06\u82b1\u8d3920\u82f9\u679c\u5e01", 0, new AwardDialogFirstButtonListener(this, dialog),
            new AwardDialogSecondButtonListener(this, dialog));

    }

    private void share() {
        // Textbook is only the payload ShareDialog accepts. Name and author carry fixed text and
        // the remaining fields are empty. AwardShareListener receives the share result.
        Textbook shareInfo = new Textbook();
        shareInfo.setName("\u5b66\u6613\u9177\u53e3\u8bed \u8bf4\u82f1\u8bed\uff0c\u9177\u8d77\u6765\uff01");
        shareInfo.setCode("");
        shareInfo.setPublisher("");
        shareInfo.setCoverImage("");
        shareInfo.setRemark("");
        shareInfo.setAuthor("\u5b66\u6613\u9177\u53e3\u8bed\u662f\u4e00\u6b3e\u5b9e\u7528\u53c8\u597d\u73a9\u7684\u53e3\u8bed\u7ec3\u4e60\u795e\u5668\uff0c\u5feb\u6765\u4e0b\u8f7d\u4f53\u9a8c\u5427\uff01");
        shareHelper.setCallback(new AwardShareListener(this));
        shareHelper.showShareContent(shareInfo);
    }

    /**
     * 抽奖请求
     */
    final void drawLottery(int lotteryType) {
        // Progress is shown before the request, and AwardLotteryHandler is given lotteryType so
        // the response can be tied to the draw that was made. If the call throws NetWorkException,
        // the progress is dismissed here and the error message is toasted.
        showProgress("");
        try {
            ApiClient.drawLottery(lotteryType, new AwardLotteryHandler(this, lotteryType));

        } catch (NetWorkException e) {
            e.printStackTrace();
            showToast(e.getErrorMessage());
            dismissProgress();
        }
    }

}
