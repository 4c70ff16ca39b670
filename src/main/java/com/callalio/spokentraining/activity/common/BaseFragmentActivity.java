/*
 * Serves as an abstract base for the app's fragment screens, adding analytics session hooks, a
 * study-reminder alarm, a shared progress dialog, and toast and navigation helpers. On creation
 * each instance stores itself in a static field, gets the alarm service and preferences, then
 * cancels any pending reminder, and onRestart cancels it again. When the user leaves the screen,
 * startRecordTime schedules a broadcast two days ahead if the "flag" preference is on and sets
 * "isSet", which cancel checks. The alarm manager and pending intent are static, so all subclasses
 * share one reminder.
 */
package com.callalio.spokentraining.activity.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.broadcast.StudyRemindBroadcastReceiver;
import com.callalio.spokentraining.util.PrefsHelper;

import java.util.Calendar;

/**
 * 基类
 * 继承FragmentActivity
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	/**	tag */
	protected final String TAG = BaseFragmentActivity.class.getSimpleName();
	protected boolean mHandleBackKey;
	
	/**
	 * Holds the most recently created instance; getActivity and both showToast overloads read it,
	 * so they use whichever screen last ran onCreate.
	 */
	private static BaseFragmentActivity mActivity;
	private ProgressDialog progressDialog;
	public Context mcontext;
	
	private PrefsHelper service;
	
	// 广播
	// 管理定时器
	public static AlarmManager alarmManager;
	// 系统发送广播的 Pending Intent
	public static PendingIntent pendingIntent = null;
	
	public boolean isSet ;
	
	public boolean flag = false; // 判断是用户开启广播，或是关闭广播
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivity = this;
		mHandleBackKey = false;
		
		mcontext = getApplicationContext();
		
		init();
	}
	
	
	
	private void init(){
		// 初始化定时器并取消已设置的提醒
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		
		if (service == null) {
			service = PrefsHelper.getInstance(BaseFragmentActivity.this);
		}
		cancel();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		cancel();
	}
	
	/**
	 * 取消定时器
	 */
	public void cancel() {
		
		
		// Reads the marker that startRecordTime writes; if it is false or missing, no cancel is
		// attempted.
		isSet = service.getBoolean("isSet", false);
		
		// 判断是否已开启广播，已开启则取消广播
		if(isSet){
			if (alarmManager != null) {
				// Built with the same request code 0, receiver class and action as in
				// startRecordTime, so the alarm manager matches it to the scheduled alarm and
				// cancel removes that reminder.
				pendingIntent = PendingIntent.getBroadcast(BaseFragmentActivity.this, 0, new Intent(BaseFragmentActivity.this,
						StudyRemindBroadcastReceiver.class).setAction("android.provider.StudyRemind"), PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.cancel(pendingIntent);
			}
		}
		
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Runs when the user chooses to leave, for example by pressing Home, so the reminder is
		// armed then and not on every pause.
		startRecordTime();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	
	/**
	 * 开启定时器
	 */
	public void startRecordTime() {
		// 判断是否需要定时发送广播。 flag = true (是) 
		flag = service.getBoolean("flag", false);
		if(flag){
			
			Intent intent = new Intent(BaseFragmentActivity.this, StudyRemindBroadcastReceiver.class);
			intent.setAction("android.provider.StudyRemind");
			pendingIntent = PendingIntent.getBroadcast(BaseFragmentActivity.this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			Calendar calendar = Calendar.getInstance();

			calendar.setTimeInMillis(System.currentTimeMillis());

			// Adding days keeps the time of day: leaving at 9:00 schedules the reminder for 9:00
			// two days later.
			calendar.add(Calendar.DAY_OF_YEAR, 2);

			// RTC_WAKEUP fires at that clock time even while the device sleeps; setting again with
			// a matching PendingIntent replaces the earlier alarm.
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
			service.putBoolean("isSet", true);
		}
		
	}
	

	/**
	 * 退出程序
	 */
	public void exitApp() {
		finishAffinity();
	}

	/**
	 * 获取当前Activity
	 */
	public static Activity getActivity() {
		return mActivity;
	}

	public final void showProgress() {
		if (null != getWindow() && !isFinishing()) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(BaseFragmentActivity.this,
						"", getResources().getText(R.string.loading));
			}
			progressDialog.show();
		}
	}

	public final void showProgress(String message) {
		if (null != getWindow() && !isFinishing()) {
			// The text passed here is used only when no dialog exists yet, because an existing
			// dialog is shown again with its first text.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(BaseFragmentActivity.this,
						"", message);
			}
			progressDialog.show();
		}
	}

	public final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Clearing the reference makes the next showProgress build a new dialog with the text
			// it is given.
			progressDialog = null;
		}
	}

	public static void showToast(String msg) {
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int msgId) {
		Toast.makeText(mActivity, msgId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 根据Class跳转Activity
	 */
	public void go(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
	
	/**
	 * 根据指定的跳转类型跳转Activity
	 */
	public void go(Intent intent) {
		startActivity(intent);
	}
	
	/**
	 * 根据Class跳转Activity
	 */
	public void go(Class<?> cls, Bundle bun) {
		Intent intent = new Intent(this, cls);
		if (bun != null) {
			intent.putExtras(bun);
		}
		startActivity(intent);
	}
	
	public void goForResult(Class<?> cls, Bundle bun, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (bun != null) {
			intent.putExtras(bun);
		}
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 隐藏软键盘
	 */
	protected void hideInputMethod(){
		View view = getCurrentFocus();
		if(view != null){
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
}
