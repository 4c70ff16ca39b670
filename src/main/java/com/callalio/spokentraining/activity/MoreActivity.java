/*
 * Builds the "more" settings screen: a study-reminder switch whose state is kept in preferences,
 * rows that open feedback, an update check, the about and help screens, and a logout button.
 * onCreate sets the title bar and layout, then init binds every row to this activity's onClick,
 * which dispatches on the view id. The reminder state lives both in the isMarkStudyRemind field
 * and in PrefsHelper, and setBitmap keeps the switch image in step with it.
 */
package com.callalio.spokentraining.activity;

import com.callalio.spokentraining.activity.mine.HelpActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.database.CacheCleaner;
import com.callalio.spokentraining.util.DialogClickCallback;
import com.callalio.spokentraining.util.DialogUtil;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;

/**
 * 更多Activity
 * 
 */
public class MoreActivity extends TitleActivity  implements OnClickListener {
	String TAG = this.getClass().getName();
	
	private ImageView studyRemind;
	private RelativeLayout feedback,updateVersion, aboutUs, help;
	private Button exitAccountNumber;
	/** 存储选择的布尔值 */
	private boolean isMarkStudyRemind;
	/**
	 * Preferences wrapper assigned in init; both setBitmap and onClick write through it, so it
	 * must be set before either runs.
	 */
	private PrefsHelper service;
	public static MoreActivity newInstance() {
		return new MoreActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the left icon gets a listener here, and it just logs and finishes this screen.
		setTopTitle("更多",
				R.drawable.top_back,
				0,
				new OnClickListener(){

					@Override
					public void onClick(View v) {
						LogUtil.debug(TAG,"返回");
						finish();
					}
			
		},0, 0, null);
		setContent(R.layout.layout_more);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 更新监听是全局的，页面销毁时清掉，免得留住本页面
		UmengUpdateAgent.setUpdateListener(null);
	}
	/**
	 * 初始化控件
	 */
	private void init(){
		studyRemind=(ImageView)findViewById(R.id.more_study_remind);
		feedback=(RelativeLayout)findViewById(R.id.more_feedback);
		updateVersion=(RelativeLayout)findViewById(R.id.more_update_version);
		aboutUs=(RelativeLayout)findViewById(R.id.more_about_us);
		help=(RelativeLayout)findViewById(R.id.more_help);
		exitAccountNumber=(Button)findViewById(R.id.more_exit_account_number);
		service=PrefsHelper.getInstance(getActivity().getApplicationContext());
		// Defaults to off when nothing has been stored yet; service is assigned on the line above
		// because setBitmap writes through it.
		isMarkStudyRemind=service.getBoolean("isMarkStudyRemind", false);
		setBitmap(studyRemind,isMarkStudyRemind);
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
			// Flips the flag, redraws the switch and stores the new value under the same key init
			// reads, so the choice is restored the next time the screen opens.
			if(isMarkStudyRemind){
				isMarkStudyRemind=false;
			}
			else{
				isMarkStudyRemind=true;
			}
			setBitmap(studyRemind, isMarkStudyRemind);
			service.putBoolean("isMarkStudyRemind", isMarkStudyRemind);
			break;
		//反馈
		case R.id.more_feedback:
			FeedbackAgent agent = new FeedbackAgent(getActivity());
			agent.startFeedbackActivity();
			break;
		//升级版本
		case R.id.more_update_version:
			// The progress dialog opened here is closed only inside the listener, and only when
			// BaseActivity.getActivity() is non-null; a status not matched by any case still
			// reaches dismissProgress.
			showProgress("请稍等...");
			UmengUpdateAgent.forceUpdate(MyApplication.getContext());
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
				// Dialogs and toasts use BaseActivity.getActivity() rather than this page; when it
				// returns null the reply is dropped and the progress dialog stays open.
				if (BaseActivity.getActivity() != null) {
					switch (updateStatus) {
					case UpdateStatus.Yes: // has update
						UmengUpdateAgent.showUpdateDialog(BaseActivity.getActivity(),
								updateInfo);
						break;
					case UpdateStatus.No: // has no update
						Toast.makeText(BaseActivity.getActivity(), "已是最新版本",
								Toast.LENGTH_SHORT).show();
						break;
					case UpdateStatus.NoneWifi: // none wifi
						Toast.makeText(BaseActivity.getActivity(),
								"没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
						break;
					case UpdateStatus.Timeout: // time out
						Toast.makeText(BaseActivity.getActivity(), "没有可用网络，请检查网络设置！",
								Toast.LENGTH_SHORT).show();
						break;
					}
					dismissProgress();
					}
				}
			});
			break;
		//关于我们
		case R.id.more_about_us:
			Intent intentAboutUs=new Intent(MyApplication.getContext(),AboutUsActivity.class);
			startActivity(intentAboutUs);
			break;
		//帮助
		case R.id.more_help:
			Intent helpIntent=new Intent(MyApplication.getContext(), HelpActivity.class);
			startActivity(helpIntent);
			break;
		//退出并重新登录
		case R.id.more_exit_account_number:
			exitAndRelogin();
			break;
		default:
			break;
		}
	}
		
	/**
	 * 退出登录并重新登录
	 */
	private void exitAndRelogin() {
		// Nothing is cleared until the user confirms; cancelClick is empty, so cancelling leaves
		// the account and data as they are.
		DialogUtil.showConfirmDialog(this, 
				"退出确认", 
				"确定要退出吗？", 
				new DialogClickCallback() {
			
			@Override
			public void determineClick() {
				//清除缓存和数据库数据
				CacheCleaner.clearAll(MoreActivity.this);
				Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
			
			@Override
			public void cancelClick() {
				
			}
		});
	}
	/**
	 * 设置提醒背景图片
	 * @param imageView
	 * @param isCheckRemind
	 */
	private void setBitmap(ImageView imageView,boolean isCheckRemind){
		// Besides choosing the open or closed switch drawable, this also stores the state under a
		// second key, "flag"; because init calls it with the saved value, "flag" is rewritten from
		// "isMarkStudyRemind" on every open.
		if(isCheckRemind==true){
			LogUtil.debug(TAG, "开启提醒");
			Bitmap bit = BitmapFactory.decodeResource(getResources(),R.drawable.switch_open);
			imageView.setImageBitmap(bit);
			service.putBoolean("flag", isCheckRemind);
		}
		else{
			LogUtil.debug(TAG, "关闭提醒");
			Bitmap bit = BitmapFactory.decodeResource(getResources(),R.drawable.switch_close);
			imageView.setImageBitmap(bit);
			service.putBoolean("flag", isCheckRemind);
		}
	}
}
