/*
 * Shows the about screen. The app's version name is read from the package manager, coloured yellow
 * and shown in the version label. Tapping the call row reads the number shown in the phone label
 * and dials it. If CALL_PHONE is granted the call is placed directly; otherwise the dialer opens
 * with the number filled in. This screen closes either way.
 */
package com.callalio.spokentraining.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.util.LogUtil;

/**
 * @类名: AboutUsActivity
 * @功能描述: 关于我们页面
 *
 */
public class AboutUsActivity extends TitleActivity implements View.OnClickListener {

    private RelativeLayout callLayout;
    private TextView phoneText;
    /**
     * Filled from the phone label each time the call row is tapped.
     */
    private String phone =null;
    private View contentView;
    private TextView versionText;
    private String versionName =null;
    /**
     * Stays null when the version lookup fails; the label is then set to empty text only.
     */
    private Spannable versionSpannable;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("", R.drawable.about_back_icon, 0,
                new AboutUsNavListener(this), 0, 0, null);

        contentView = LayoutInflater.from(this).inflate(
                R.layout.activity_mine_setting_about, null,false);
        setContent(contentView);

        initViews(contentView);
    }

    /**
     * <p>初始化控件</p>
     *
     * @param view
     */
    private void initViews(View view) {
        callLayout = (RelativeLayout) view.findViewById(R.id.ll_call);
        phoneText = (TextView) view.findViewById(R.id.tv_phone);
        versionText = (TextView) view.findViewById(R.id.version);
        //获取版本号及样式的设置
         versionName = getVersionName();
        if(versionName !=null){
            versionSpannable=new SpannableString(versionName);
            setVersionColor(versionSpannable,versionName);
        }
        // The label is set to the empty prefix and then the coloured version is appended, so it
        // shows only the version.
        setTextWithSpan(versionText, "", versionSpannable);

        callLayout.setOnClickListener(this);
    }

    /**
     * <p>设置版本号颜色</p>
     *
     * @param spannable
     * @param versionName2
     */
    private void setVersionColor(Spannable spannable, String versionName2) {
        // Colours the whole string, from 0 to its length, in rgb(254, 229, 46).
        spannable.setSpan(new ForegroundColorSpan(Color.rgb(254, 229, 46)), 0, versionName2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * <p>设置带样式的文本</p>
     *
     * @param tv
     * @param string
     * @param spannable
     */
    private void setTextWithSpan(TextView tv, String string, Spannable spannable) {
        // With a null view or prefix nothing is done; with a null spannable the prefix is still
        // set.
        if (tv == null || string == null)
            return;
        tv.setText(string);
        if (spannable == null)
            return;
        tv.append(spannable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_call:
                LogUtil.log(TAG, "");
                phone = phoneText.getText().toString().trim();
                dial(phone);
                break;

            default:
                break;
        }
    }

    private void dial(String phoneNumber) {
        if(!TextUtils.isEmpty(phoneNumber)){
            // The permission check picks the action: granted gives ACTION_CALL, which dials at
            // once; otherwise ACTION_DIAL opens the dialer with the tel: number filled in.
            Intent intent = new Intent(checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                    ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));
            // Finishing first takes this screen off the back stack, so leaving the call screen
            // does not return here.
            finish();
            startActivity(intent);
        }
    }
    /**
     *获取版本号
     *@return
     */
    private String getVersionName(){
        // Returns null on any exception, which initViews treats as "no version to show".
        String versionName =null;
        try {
            PackageInfo pInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            versionName = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
