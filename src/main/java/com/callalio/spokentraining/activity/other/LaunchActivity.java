/*
 * Splash screen that starts the push and analytics/update agents, waits two seconds, then routes
 * the user. LaunchDelayRunnable, holding this activity, calls enterApp after the delay. enterApp
 * first copies the "pocketsphinx" asset tree to external storage if the target directory is
 * absent. It then reads "isFirst" and "versionCode" from the "log" preferences to pick the guide,
 * login or tab screen. The recursive copy shares the copyFailed flag, so a failure in any file
 * anywhere in the tree causes the directory to be deleted for another try on the next launch.
 */
package com.callalio.spokentraining.activity.other;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LaunchActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		JPushInterface.init(this);// jpush初始化
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);// umeng更新
		// A Handler created on the main thread posts the runnable there after 2000 ms, so
		// enterApp, including the asset copy, runs on the UI thread.
		new Handler().postDelayed(new LaunchDelayRunnable(this), 2000L);
	}

	final void enterApp() {
		try {
			initAssets();
			SharedPreferences preferences = getSharedPreferences("log", MODE_PRIVATE);
			isFirstLaunch = preferences.getBoolean("isFirst", true);
			savedVersionCode = preferences.getInt("versionCode", 0);
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			Intent intent = null;
			// 首次启动或者有版本更新时
			if (isFirstLaunch || savedVersionCode != packageInfo.versionCode) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isFirst", false);
				editor.putInt("versionCode", packageInfo.versionCode);
				editor.commit();
				intent = new Intent(this, GuideActivity.class);
			} else {
				// With both checks passed, the presence of a current user decides between login
				// and the main tabs.
				if (MyApplication.getCurrentUser() == null) {
					intent = new Intent(this, LoginActivity.class);
				} else {
					intent = new Intent(this, TabHostActivity.class);
				}
			}
			startActivity(intent);
			finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 判断是否是第一次启动或者是版本更新
	private boolean isFirstLaunch;
	private int savedVersionCode;
	// 语音库是否有文件没拷贝成功
	private boolean copyFailed;

	// 把assets目录下的资源转移到sdcard
	private void initAssets() {
		// Only the directory's existence decides whether to copy. When a copy fails, the directory
		// is deleted, so this check fails on the next launch and the copy runs again.
		File f = new File(Environment.getExternalStorageDirectory().getPath() + "/edu.cmu.pocketsphinx/");
		if (f.exists()) {
			LogUtil.log(TAG, "<===== ASSET目录已经存在 =====>");
		} else {
			try {
				copyAssetDir("pocketsphinx", Environment.getExternalStorageDirectory().getPath() + "/edu.cmu.pocketsphinx/");
			} catch (Exception e) {
				e.printStackTrace();
				copyFailed = true;
			}
			if (copyFailed) {// 拷贝不完整则删掉目录，下次启动重新拷贝
				FileUtil.deleteFile(f);
			}
		}
	}

	/**
	 * Lists the assets under path, makes sure the target directory exists, copies file entries and
	 * recurses into the rest. An entry counts as a file when its name contains a dot or matches
	 * one of the listed extension-less names; anything else is treated as a subdirectory. An empty
	 * path means the asset root. toPath must end with "/" because names are appended directly,
	 * e.g. entry "hmm" under "pocketsphinx" recurses as ("pocketsphinx/hmm", toPath + "hmm/").
	 */
	private void copyAssetDir(String path, String toPath) {
		String[] fileNames;
		try {
			fileNames = getResources().getAssets().list(path);
		} catch (IOException ex) {
			copyFailed = true;
			return;
		}

		File toFile = new File(toPath);
		if (!toFile.exists()) {
			toFile.mkdirs();
		}

		for (int i = 0; i < fileNames.length; i++) {
			try {
				String sourceFileName = fileNames[i];
				if (sourceFileName.contains(".") || sourceFileName.equals("mdef") || sourceFileName.equals("means")
						|| sourceFileName.equals("noisedict") || sourceFileName.equals("sendump")
						|| sourceFileName.equals("transition_matrices") || sourceFileName.equals("variances")
						|| sourceFileName.equals("Makefile")) { // 如果是文件
					File targetFile = new File(toFile, sourceFileName);
					// An existing file is deleted so the copy always writes the asset's current
					// bytes.
					if (targetFile.exists()) { // 如果文件已经存在，强制删除再复制
						targetFile.delete();
					}

					InputStream input;
					if (path.length() != 0) {
						input = getAssets().open(path + "/" + sourceFileName);
					} else {
						input = getAssets().open(sourceFileName);
					}
					// try-with-resources on the already-open input and the new output closes both
					// even when a read or write throws. Bytes move in 1024-byte chunks until read
					// returns 0 or -1.
					try (input; OutputStream output = new FileOutputStream(targetFile)) {
						byte[] buffer = new byte[1024];
						int read;
						while ((read = input.read(buffer)) > 0) {
							output.write(buffer, 0, read);
						}
					}
				} else { // 如果是目录
					if (path.length() == 0) {
						copyAssetDir(sourceFileName, toPath + sourceFileName + "/");
					} else {
						copyAssetDir(path + "/" + sourceFileName, toPath + sourceFileName + "/");
					}
				}
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
				copyFailed = true;
			} catch (IOException e) {
				e.printStackTrace();
				copyFailed = true;
			}
		}
	}
}
