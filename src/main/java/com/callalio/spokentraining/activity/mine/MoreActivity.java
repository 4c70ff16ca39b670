/*
 * Settings screen with a study-reminder toggle stored in preferences, plus rows for the feedback
 * library, a forced update check, about and help pages, and a logout behind a confirmation dialog.
 * Every tap lands in one onClick that switches on the view id. The reminder state lives in
 * remindEnabled and is written back to preferences on each toggle.
 */
package com.callalio.spokentraining.activity.mine;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.util.DialogUtil;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;

public class MoreActivity extends TitleActivity implements View.OnClickListener {
	private RelativeLayout feedbackRow;
	private RelativeLayout updateRow;
	private RelativeLayout aboutRow;
	private RelativeLayout helpRow;
	private Button logoutButton;

	String logTag = this.getClass().getName();

	private ImageView reminderIcon;
	private boolean remindEnabled;// 学习提醒是否开启标志
	private PrefsHelper prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("更多", R.drawable.icon_back_white, 0, new MoreTitleAction(this), 0, 0, null);
		setContent(R.layout.activity_more);
		initViews();
	}

	private void initViews() {
		// Sets the package name used by the feedback library's Res helper to this app's R package,
		// before any row can be tapped.
		com.umeng.fb.util.Res.setPackageName(R.class.getPackage().getName());
		reminderIcon = (ImageView) this.findViewById(R.id.iv_reminder);
		feedbackRow = (RelativeLayout) this.findViewById(R.id.feedbackRow);
		updateRow = (RelativeLayout) this.findViewById(R.id.updateRow);

		aboutRow = (RelativeLayout) this.findViewById(R.id.aboutRow);
		helpRow = (RelativeLayout) this.findViewById(R.id.helpRow);
		logoutButton = (Button) this.findViewById(R.id.logoutButton);

		// 默认没有提醒
		prefs = PrefsHelper.getInstance(MyApplication.getContext().getApplicationContext());
		// Read once when the screen is built; after that only this screen's toggle changes it.
		remindEnabled = prefs.getBoolean("isMarkStudyRemind", false);
		updateReminderIcon(reminderIcon, remindEnabled);
		
		reminderIcon.setOnClickListener(this);
		feedbackRow.setOnClickListener(this);
		updateRow.setOnClickListener(this);
		aboutRow.setOnClickListener(this);
		helpRow.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_reminder:
			if (remindEnabled) {
				remindEnabled = false;
			} else {
				remindEnabled = true;
			}
			// The icon is updated first, which also writes the "flag" key, then the
			// "isMarkStudyRemind" key that initViews reads back; both keys end up holding the same
			// value.
			updateReminderIcon(reminderIcon, remindEnabled);
			prefs.putBoolean("isMarkStudyRemind", remindEnabled);
			break;
		case R.id.feedbackRow:
			new com.umeng.fb.FeedbackAgent(MyApplication.getContext()).startFeedbackActivity();
			break;
		case R.id.updateRow:
			// The progress indicator is shown before the update check starts, and the listener is
			// registered right after forceUpdate is called.
			showProgress("请稍等...");
			com.umeng.update.UmengUpdateAgent.forceUpdate(MyApplication.getContext());
			com.umeng.update.UmengUpdateAgent.setUpdateListener(new UpdateCallback(this));
			break;
		case R.id.aboutRow:
			startActivity(new Intent(MyApplication.getContext(), AboutUsActivity.class));
			break;
		case R.id.helpRow:
			startActivity(new Intent(MyApplication.getContext(), HelpActivity.class));
			break;
		case R.id.logoutButton:
			confirmLogout();
			break;

		default:
			break;
		}

	}

	private void confirmLogout() {
		// Logout proceeds only if the user confirms; the listener receives this activity.
		DialogUtil.showConfirmDialog(this, "退出确认", "确定要退出吗？", new LogoutConfirmListener(this));
	}

	/**
	 * 根据提醒开关更新相应图标，并保存开关状态
	 *
	 * @param flag
	 *            true：开启提醒；false：未开启提醒。
	 */
	private void updateReminderIcon(ImageView view, boolean flag) {
		if (flag == true) {
			LogUtil.debug(logTag, "开启提醒");
			view.setImageBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.remind_on));
			// This runs on every call, including the one from initViews, so "flag" is rewritten
			// with the stored reminder value each time the screen is built.
			prefs.putBoolean("flag", flag);
		} else {
			LogUtil.debug(logTag, "关闭提醒");
			view.setImageBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.remind_off));
			prefs.putBoolean("flag", flag);
		}
	}
}
