/*
 * Builds the "more" tab: a settings list with a study-reminder toggle, feedback, update check,
 * about, help and logout entries, all routed through one click handler. onCreateView inflates the
 * content layout but returns the title frame from the parent class; onActivityCreated then sets
 * the title, puts the stored view into that frame and calls init to bind the widgets. The reminder
 * state lives in the isMarkStudyRemind field and is saved through PrefsHelper on each toggle.
 * Logout clears cached data and replaces the host activity with the login screen.
 */
package com.callalio.spokentraining.activity;

import com.callalio.spokentraining.activity.mine.HelpActivity;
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
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleFragment;
import com.callalio.spokentraining.database.CacheCleaner;
import com.callalio.spokentraining.util.DialogClickCallback;
import com.callalio.spokentraining.util.DialogUtil;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;

public class TabMoreFragment extends TitleFragment implements
		android.view.View.OnClickListener {
	private String TAG = getClass().getName();
	private RelativeLayout feedback;// 意见反馈
	private RelativeLayout updateVersion;// 版本更新
	private RelativeLayout aboutUs;// 关于我们
	private RelativeLayout help;// 帮助
	private Button exitAccountNumber;// 退出账号
	private ImageView studyRemind;// 学习提醒
	private View view;
	private PrefsHelper service;
	private boolean isMarkStudyRemind;// 学习提醒标志
	private Context context;

	public TabMoreFragment() {
	}

	public static TabMoreFragment newInstance() {
		return new TabMoreFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is kept in a field rather than returned, because the parent class
		// builds the frame here and onActivityCreated inserts this view into it later.
		view = inflater.inflate(R.layout.layout_tab_more_fragment, container,
				false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 设置顶部的标题
		setTopTitle("更多", 0, 0, null, 0, 0, null);
		// 设置自定义的内容布局
		setContent(view);
		// init runs after setContent, so the widgets are bound only once the content has been
		// placed in the title frame.
		init(view);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void init(View view) {
		studyRemind = (ImageView) view.findViewById(R.id.more_study_remind);
		feedback = (RelativeLayout) view
				.findViewById(R.id.more_mine_feedback);
		updateVersion = (RelativeLayout) view
				.findViewById(R.id.more_mine_update_version);
		aboutUs = (RelativeLayout) view.findViewById(R.id.more_mine_about_us);
		help = (RelativeLayout) view.findViewById(R.id.more_mine_help);
		exitAccountNumber = (Button) view
				.findViewById(R.id.more_mine_exit_account_number);
		// service must be assigned before setBitmap runs below, because setBitmap writes through
		// it.
		service = PrefsHelper.getInstance(getActivity()
				.getApplicationContext());
		// 参数1：SP文件的key的名称 参数2：SP文件key的默认值
		isMarkStudyRemind = service.getBoolean("isMarkStudyRemind", false);
		// Besides drawing the icon, this call writes the loaded value back under the "flag" key,
		// so both keys agree from the first display.
		setBitmap(studyRemind, isMarkStudyRemind);

		studyRemind.setOnClickListener(this);
		feedback.setOnClickListener(this);
		updateVersion.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
		help.setOnClickListener(this);
		exitAccountNumber.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_study_remind:
			// Flips the state: true becomes false, so the icon switches to cb_off and false is
			// saved under both "flag" and "isMarkStudyRemind".
			if (isMarkStudyRemind) {
				isMarkStudyRemind = false;
			} else {
				isMarkStudyRemind = true;
			}
			setBitmap(studyRemind, isMarkStudyRemind);
			service.putBoolean("isMarkStudyRemind", isMarkStudyRemind);
			break;
		// 意见反馈 跳转到意见反馈界面
		case R.id.more_mine_feedback:
			FeedbackAgent agent = new FeedbackAgent(getActivity());
			agent.startFeedbackActivity();
			break;
		// 版本更新
		case R.id.more_mine_update_version:
			// The progress dialog stays open until the update listener below closes it.
			showProgress("请稍等...");
			UmengUpdateAgent.forceUpdate(MyApplication.getContext());
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					// If the fragment has been detached, the result is ignored entirely, including
					// dismissing the progress dialog.
					if (getActivity() != null) {// Fragment 已脱离 Activity 时不处理
					// Only status 0 opens the update dialog; statuses 1 to 3 show a toast, and any
					// other value shows nothing but still closes the progress dialog.
					switch (updateStatus) {
					case 0: // "有更新"
						UmengUpdateAgent.showUpdateDialog(getActivity(),
								updateInfo);
						break;
					case 1: // "无更新"
						Toast.makeText(getActivity(), "已是最新版本",
								Toast.LENGTH_SHORT).show();
						break;
					case 2: // "没有wifi连接， 只在wifi下更新"
						Toast.makeText(getActivity(), "没有wifi连接， 只在wifi下更新",
								Toast.LENGTH_SHORT).show();
						break;
					case 3: // 提示没有可用网络
						Toast.makeText(getActivity(), "没有可用网络，请检查网络设置！",
								Toast.LENGTH_SHORT).show();
						break;
					}
					dismissProgress();
					}
				}
			});
			break;
		// 关于我们
		case R.id.more_mine_about_us:
			Intent aboutUsIntent = new Intent(MyApplication.getContext(),
					AboutUsActivity.class);
			startActivity(aboutUsIntent);
			break;
		// 帮助
		case R.id.more_mine_help:
			Intent helpIntent = new Intent(MyApplication.getContext(),
					HelpActivity.class);
			startActivity(helpIntent);
			break;
		// 退出并重新登录
		case R.id.more_mine_exit_account_number:
			exitAndRelogin();
			break;
		default:
			break;
		}
	}

	/**
	 * Nothing happens until the user confirms; cancel does nothing.
	 */
	private void exitAndRelogin() {
		// 弹出dialog确认退出
		DialogUtil.showConfirmDialog(getActivity(), "退出确认", "确定要退出吗？",
				new DialogClickCallback() {

					@Override
					public void determineClick() {
						// 清空相关数据
						CacheCleaner.clearAll(getActivity());
						// 启动登陆页面
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
						// Finishing the host activity keeps Back from returning to the logged-out
						// screens.
						getActivity().finish();
					}

					@Override
					public void cancelClick() {
					}
				});
	}

	/**
	 * 设置图片显示
	 */
	private void setBitmap(ImageView studyRemind, boolean isMarkStudyRemind) {
		// The bitmap is decoded from resources on every call, and the same boolean is also stored
		// under the "flag" key.
		if (isMarkStudyRemind) {
			LogUtil.debug(TAG, "开启提醒");
			studyRemind.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.cb_on));
			service.putBoolean("flag", isMarkStudyRemind);
		} else {
			LogUtil.debug(TAG, "关闭提醒");
			studyRemind.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.cb_off));
			service.putBoolean("flag", isMarkStudyRemind);
		}
	}
}
