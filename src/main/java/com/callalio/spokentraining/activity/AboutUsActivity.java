/*
 * Shows an about screen: a title bar whose back button closes it, the app's version name appended
 * in yellow after a fixed label, and a tappable row that calls the number shown in the layout.
 * onCreate inflates the layout and passes it to init, which finds the views, builds the version
 * text and registers this activity as the row's click listener. A tap reads the number text and
 * hands it to call.
 */
package com.callalio.spokentraining.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.util.LogUtil;

public class AboutUsActivity extends TitleActivity implements OnClickListener {
	
	private static final String VERSION = "版本号 : ";
	private static final int ERROR = -1;
	private RelativeLayout callPhone;
	private TextView phoneNumber;
	private View view;
	private String value = null;
	private TextView versionTxt;
	private String versionName = null;
	/**
	 * Stays null when the version name cannot be read, so setText then shows only the label.
	 */
	private Spannable spannableVersion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setTopTitle("关于我们", R.drawable.btn_back, 0, new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.debug(TAG, "返回");
				finish();
			}
		}, 0, 0, null);
		view = LayoutInflater.from(this).inflate(R.layout.about_us, null, false);
		setContent(view);
		init(view);
	}

	/**
	 * 初始化控件
	 */
	private void init(View view) {

		//打电话
		callPhone = (RelativeLayout)view.findViewById(R.id.call);
		//电话号码
		phoneNumber = (TextView)view.findViewById(R.id.phoneNumber);
		//版本号
		versionTxt = (TextView)view.findViewById(R.id.versionCode);
		versionName = getVersionName();
		if(versionName != null) {
			spannableVersion = new SpannableString(versionName);
			setFont(spannableVersion, versionName);
		}
		setText(versionTxt, VERSION, spannableVersion);
		callPhone.setOnClickListener(this);
	}
	
	/**
	 * 设置字体颜色
	 */
	private void setFont(Spannable span, String string) {

		// Colors the whole string, e.g. "1.2.0" spans 0 to 5; the inclusive flags also color text
		// later inserted at either edge.
		span.setSpan(new ForegroundColorSpan(Color.rgb(254, 229, 46)), 0, string.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}
	
	/**
	 * 设置文本
	 */
	private void setText(TextView textView, String string1, Spannable span) {
		// Without a view or label nothing is shown, not even the version.
		if (textView == null || string1 == null) {
			return;
		}
		textView.setText(string1);
		if (span != null)
			textView.append(span);
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call:
			LogUtil.debug(TAG, "拨打电话");
			// Trimming makes a whitespace-only number count as empty, so call does nothing.
			value = phoneNumber.getText().toString().trim();
			call(value);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 拨打电话
	 */
	private void call(String string) {
		
		if (!TextUtils.isEmpty(string)) {
			// With CALL_PHONE granted the call is placed directly; otherwise ACTION_DIAL only
			// opens the dialer with the "tel:" number filled in.
			Intent intent = new Intent(checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
					? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:"
					+ string));
			// The screen is finished before the intent starts, so leaving the call does not come
			// back here.
			finish();
			startActivity(intent);
		}
	}
	
	
	
	  /**
     * 获取当前版本号
     */
	private int getVersionCode() {
        int i = -1;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            // versionCode from the manifest; any lookup exception falls through to return -1.
            return packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return i;
    }

    /**
     * 获取当前版本名称
     */
    private String getVersionName() {
        String version = null;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            // On any exception null is returned, which init checks before building the colored
            // span.
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

}
