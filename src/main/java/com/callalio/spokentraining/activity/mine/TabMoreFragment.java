/*
 * Tab version of the settings screen, with the same reminder toggle, feedback, update check,
 * about, help and confirmed logout as MoreActivity, hosted in a titled fragment. Its layout is
 * inflated in onCreateView but placed into the title frame only in onActivityCreated, where the
 * views are also bound. All taps go through one onClick that switches on the view id. The reminder
 * state is kept in remindEnabled and written to preferences on each toggle.
 */
package com.callalio.spokentraining.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleFragment;
import com.callalio.spokentraining.util.DialogUtil;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;

public class TabMoreFragment extends TitleFragment implements View.OnClickListener {
	private View rootView;
	private Context appContext;

	private RelativeLayout feedbackRow;
	private RelativeLayout updateRow;
	private RelativeLayout aboutRow;
	private RelativeLayout helpRow;
	private Button logoutButton;

	private String logTag = this.getClass().getName();

	private ImageView reminderIcon;
	private boolean remindEnabled;// 学习提醒是否开启标志
	private PrefsHelper prefs;

	public static TabMoreFragment newInstance() {
		TabMoreFragment fragment = new TabMoreFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_tab_more, container, false);
		// The returned view is the superclass's title frame; rootView is kept and inserted into it
		// later by setContent in onActivityCreated.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Title, then content, then binding: rootView must already be inflated by onCreateView,
		// and the views are looked up in it only after it has been placed.
		setTopTitle("更多", 0, 0, null, 0, 0, null);
		setContent(rootView);
		bindViews(rootView);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void bindViews(View layout) {
		reminderIcon = (ImageView) layout.findViewById(R.id.iv_reminder);
		feedbackRow = (RelativeLayout) layout.findViewById(R.id.feedbackRow);
		updateRow = (RelativeLayout) layout.findViewById(R.id.updateRow);

		aboutRow = (RelativeLayout) layout.findViewById(R.id.aboutRow);
		helpRow = (RelativeLayout) layout.findViewById(R.id.helpRow);
		logoutButton = (Button) layout.findViewById(R.id.logoutButton);

		// 默认没有提醒
		prefs = PrefsHelper.getInstance(getActivity().getApplicationContext());
		// Read each time the views are bound, so a recreated view picks up the stored value.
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
			// "flag" is written inside updateReminderIcon, then "isMarkStudyRemind", the key that
			// bindViews reads back.
			updateReminderIcon(reminderIcon, remindEnabled);
			prefs.putBoolean("isMarkStudyRemind", remindEnabled);
			break;
		case R.id.feedbackRow:
			// Unlike MoreActivity, the feedback agent here gets the host activity rather than the
			// application Context.
			new com.umeng.fb.FeedbackAgent(getActivity()).startFeedbackActivity();
			break;
		case R.id.updateRow:
			// Progress is shown before forceUpdate starts; the update listener is bound to this
			// fragment.
			showProgress("请稍等...");
			com.umeng.update.UmengUpdateAgent.forceUpdate(MyApplication.getContext());
			com.umeng.update.UmengUpdateAgent.setUpdateListener(new TabMoreUpdateCallback(this));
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
		// Logout proceeds only if the user confirms, through a listener bound to this fragment.
		DialogUtil.showConfirmDialog(getActivity(), "退出确认", "确定要退出吗？", new TabMoreLogoutListener(this));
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
			// The call from bindViews rewrites "flag" with the stored value even when nothing was
			// tapped.
			prefs.putBoolean("flag", flag);
		} else {
			LogUtil.debug(logTag, "关闭提醒");
			view.setImageBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.remind_off));
			prefs.putBoolean("flag", flag);
		}
	}

}
