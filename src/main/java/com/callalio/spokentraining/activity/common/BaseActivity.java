/*
 * Shared base for the app's activities: it tracks analytics page start and end, keeps the latest
 * created activity in a static field for the static toast helpers, and offers progress dialogs and
 * navigation helpers. It also manages a study reminder: leaving through Home (onUserLeaveHint)
 * sets an alarm two days ahead when the "flag" preference is on and records "isSet", while
 * onCreate and onRestart cancel that alarm. The go helpers add FLAG_ACTIVITY_NO_USER_ACTION, which
 * keeps in-app navigation from triggering onUserLeaveHint and so from setting the reminder.
 */
package com.callalio.spokentraining.activity.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.broadcast.StudyRemindBroadcastReceiver;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;

import java.util.Calendar;

/**
 * BaseActivity, 封装一些在 activity 都需要的 override 代码
 */
public abstract class BaseActivity extends Activity {
	public final String TAG;
	/**
	 * Set in every onCreate, so it holds the most recently created activity; the static showToast
	 * methods use it as their context.
	 */
	private static BaseActivity mActivity;
	/**
	 * Application context, not the activity, so holders of it do not keep this screen alive.
	 */
	public Context mcontext;
	protected boolean mHandleBackKey;
	public boolean flag=false;//是否开启提醒
	public boolean isSet=false;//是否设置提醒
	private ProgressDialog progressDialog;
	private Dialog dialog;
	private View view;
	private TextView textView;
	private ImageView imageView;
	private AnimationDrawable drawable;
	private PrefsHelper service;//数据存储
	private AlarmManager alarmManager;
	private PendingIntent pendingIntent=null;
	
	public BaseActivity() {
		this.TAG = this.getClass().getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before init, which uses the preferences helper and AlarmManager for cancel.
		mActivity = this;
		this.mHandleBackKey = false;
		this.mcontext=this.getApplicationContext();
		init();
	}

	/**
	 * 初始化数据
	 */
	private void init(){
		if (service == null) {
			service=PrefsHelper.getInstance(this);
		}
		alarmManager =(AlarmManager) getSystemService(ALARM_SERVICE);
 		// Returning to the app clears any pending reminder set when it was left.
 		cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from the background also clears the reminder set in onUserLeaveHint.
		cancel();
	}
	/**
	 * 重写onUserLeaveHint方法，当用户按下HOME离开Activity时系统会自动调用该Activity的onUserLeaveHint方法。
	 * @see android.app.Activity#onUserLeaveHint()
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		startRecordTime();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	/**
	 * 开启提醒时，设置两天后的学习提醒闹钟
	 */
	public void startRecordTime(){
		// The reminder is set only if the user turned it on; "isSet" is stored so cancel knows
		// there may be an alarm to remove.
		flag=PrefsHelper.getBoolean("flag", false);
		if (flag) {
			Intent intent=new Intent(BaseActivity.this,StudyRemindBroadcastReceiver.class);
			intent.setAction("android.provider.StudyRemind");
			// Request code 0 with this receiver and action is what cancel rebuilds, so both refer
			// to the same PendingIntent and a new set replaces the old one.
			pendingIntent= PendingIntent.getBroadcast(BaseActivity.this, 0,  
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Calendar rightNow = Calendar.getInstance();  
			rightNow.setTimeInMillis(System.currentTimeMillis());
			// Example: leaving at 20:00 on day N schedules the wake-up broadcast for 20:00 on day
			// N+2.
			rightNow.add(Calendar.DAY_OF_YEAR, 2);//日期加2天
			alarmManager.set(AlarmManager.RTC_WAKEUP ,rightNow.getTimeInMillis(), pendingIntent);
			PrefsHelper.putBoolean("isSet", true);
		}
	}
	/**
	 * 取消设置的学习提醒
	 */
	public void cancel(){
		isSet=PrefsHelper.getBoolean("isSet", false);
		// alarmManager is checked because it is only assigned inside init.
		if (isSet&&alarmManager!=null) {
			pendingIntent= PendingIntent.getBroadcast(BaseActivity.this, 0,
					new Intent(BaseActivity.this,StudyRemindBroadcastReceiver.class).setAction("android.provider.StudyRemind"), PendingIntent.FLAG_UPDATE_CURRENT);
			LogUtil.error(TAG, "关闭提醒");
			LogUtil.error(TAG,"[ 取消 "+ pendingIntent.toString() +" ]");
			alarmManager.cancel(pendingIntent);
		}
	}
	public static Activity getActivity() {
		return mActivity;
	}

	/**
	 * 开启ProgressDialog
	 */
	public final void showProgress() {
		// Skips showing when the window is gone or the activity is finishing, where showing a
		// dialog would fail.
		if (getWindow() != null && !isFinishing()) {
			if (progressDialog == null) {
				// ProgressDialog.show creates and shows it; later calls reuse the same instance
				// until dismissProgress clears it.
				progressDialog = ProgressDialog.show(this, "", getResources()
						.getText(R.string.loading));
			}
			progressDialog.show();
		}
	}

	/**
	 * Reuses one Dialog but inflates a fresh view on each call, so the text and the frame
	 * animation start anew.
	 */
	public final void showProgress(String str) {
		if (getWindow() != null && !isFinishing()) {
			if (dialog == null) {
				dialog = new Dialog(this, R.style.progress_dialog);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
			}
			view = LayoutInflater.from(this).inflate(R.layout.progress_dialog,
					null);
			textView = (TextView) view.findViewById(R.id.progress_text);
			textView.setText(str);
			imageView = (ImageView) view.findViewById(R.id.progress_image);
			drawable = (AnimationDrawable) imageView.getDrawable();
			drawable.start();
			dialog.setContentView(view);
			dialog.show();
		}
	}

	public final void showProgress4Login(String str) {
		if (getWindow() != null && !isFinishing()) {
			if (dialog == null) {
				dialog = new Dialog(this, R.style.progress_dialog);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
			}
			view = LayoutInflater.from(this).inflate(R.layout.progress_dialog,
					null);
			textView = (TextView) view.findViewById(R.id.progress_text);
			imageView = (ImageView) view.findViewById(R.id.progress_image);
			textView.setText(str);
			drawable = (AnimationDrawable) imageView.getDrawable();
			drawable.start();
			dialog.setContentView(view);
			dialog.show();
		}
	}

	/**
	 * 关闭ProgressDialog
	 */
	public final void dismissProgress() {
		// Handles both dialog kinds; drawable is the animation started with the custom dialog and
		// is stopped before it closes.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (dialog != null) {
			drawable.stop();
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	/**
	 * 显示Toast提示信息
	 */
	public static void showToast(String text) {
		Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 活动之间的跳转
	 * 
	 * @param mActivity
	 */
	public void go(Class<?> mActivity) {
		Intent intent = new Intent(this, mActivity);
		// Same flag in every go variant, so moving between the app's screens does not count as the
		// user leaving and does not arm the reminder.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}

	/**
	 * When isFinish is true the current activity is finished before the next one starts.
	 */
	public void go(Class<?> mActivity, boolean isFinish) {
		if (isFinish) {
			finish();
		}
		Intent intent = new Intent(this, mActivity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}

	public void go(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}

	/**
	 * 携带数据进行跳转
	 * 
	 * @param mActivity
	 */
	public void go(Class<?> mActivity, Bundle bundle) {
		Intent intent = new Intent(this, mActivity);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}

	/**
	 * 携带数据进行跳转----接收返回数据
	 * 
	 * @param mActivity
	 */
	public void goForResult(Class<?> mActivity, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, mActivity);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivityForResult(intent, requestCode);
	}

	protected void hideInputMethod() {
		// Does nothing when no view has focus, since the keyboard is hidden by a focused view's
		// window token.
		View focusView = getCurrentFocus();
		if (focusView != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
