/*
 * Splash screen that sets up push and analytics SDKs, then runs start() after 2000 ms. start
 * copies the pocketsphinx speech library from assets to external storage when its directory is
 * missing. It then uses the "log" preferences and the current user to open the guide, login or
 * main tab screen, and finishes. copyFailed is shared by copyAssets and copySpeechLibraryToSdCard,
 * so a partial copy deletes the directory and the copy is retried on the next launch.
 */
package com.callalio.spokentraining.activity;

import com.callalio.spokentraining.activity.other.TabHostActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

/**
 * 启动页
 */
public class LaunchActivity extends BaseActivity {

	private boolean isFirst;
	private int versionCode;
	// 语音库是否有文件没拷贝成功
	private boolean copyFailed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);

		JPushInterface.init(this);
		// 友盟，不显示默认的统计
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(LaunchActivity.this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		
		// The Handler is bound to the main looper, so start and the asset copy run on the UI
		// thread after the 2 s delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				start();
			}
		}, 2000);
		
	}

	final void start() {
		Intent intent = null;
		// Any exception, including a failed getPackageInfo, is only printed; startActivity and
		// finish are then skipped and the splash stays on screen.
		try {
			copySpeechLibraryToSdCard();
			SharedPreferences preferences = getSharedPreferences("log",
					Context.MODE_PRIVATE);
			isFirst = preferences.getBoolean("isFirst", true);
			versionCode = preferences.getInt("versionCode", 0);
			PackageInfo packInfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// Trace: on first run isFirst defaults to true and versionCode to 0, so the guide
			// opens and isFirst is stored as false. After that, isFirst is false, so the guide
			// does not open again even when the version code changes.
			if (isFirst && versionCode != packInfo.versionCode) {// 如果是第一次打开应用就进入引导页
				Editor editor = preferences.edit();
				editor.putBoolean("isFirst", false);
				editor.putInt("versionCode", packInfo.versionCode);
				// commit writes synchronously, so the values are saved before the next screen
				// starts.
				editor.commit();
				intent = new Intent(this, GuideActivity.class);
			} else {
				if (MyApplication.getCurrentUser()==null)// 进入下一个页面，如果没有登录，默认进入登录页面
				{
					intent = new Intent(this, LoginActivity.class);
				} else {
					intent = new Intent(this, TabHostActivity.class);// 直接跳转首页
				}
			}
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 从Assets拷贝语音库到SD卡
	 */
	private void copySpeechLibraryToSdCard() {
		// Only the directory's existence is checked, not its contents.
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/edu.cmu.pocketsphinx/");
		boolean flag = file.exists();
		if (!flag) {
			try {
				copyAssets("pocketsphinx", Environment
						.getExternalStorageDirectory().getPath()
						+ "/edu.cmu.pocketsphinx/");
			} catch (Exception e) {
				e.printStackTrace();
				copyFailed = true;
			}
			if (copyFailed) {// 拷贝不完整则删掉目录，下次启动重新拷贝
				FileUtil.deleteFile(file);
			}
		} else {
			LogUtil.debug(TAG, "<===== ASSET目录已经存在 =====>");
		}
	}

	/**
	 * 递归地把assets中的目录复制到指定目录
	 * 
	 * @param oldPath
	 *            当前目录
	 * @param newPath
	 *            复制到指定目录
	 */
	private void copyAssets(String oldPath, String newPath) {
		String fileNames[];
		try {
			// Lists the entries directly under oldPath; on an IOException this level is marked
			// failed and abandoned.
			fileNames = getResources().getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
		} catch (IOException e) {
			copyFailed = true;
			return;
		}
		File file = new File(newPath);
		if (!file.exists()) {
			file.mkdirs();
		}// 如果文件夹不存在，则创建
		for (String fileName : fileNames) {
			try {
				// An entry counts as a file if its name contains a dot or matches one of these
				// extensionless names; any other entry is treated as a directory and copied
				// recursively.
				if (fileName.contains(".") || fileName.equals("mdef")
						|| fileName.equals("means")
						|| fileName.equals("noisedict")
						|| fileName.equals("sendump")
						|| fileName.equals("transition_matrices")
						|| fileName.equals("variances")
						|| fileName.equals("Makefile")) {
					// Copies in 1 KB chunks, deleting any existing target first so the file is
					// written fresh.
					byte[] buffer = new byte[1024];
					File file2 = new File(file, fileName);
					if (file2.exists()) {
						file2.delete();
					}
					InputStream input = null;
					// An empty oldPath means the assets root, where a file is opened by its bare
					// name.
					if (oldPath.length() != 0) {
						input = getAssets().open(
								oldPath + File.separator + fileName);
					} else {
						input = getAssets().open(fileName);
					}
					OutputStream output = new FileOutputStream(file2);
					int length;
					while ((length = input.read(buffer)) > 0) {
						output.write(buffer, 0, length);// 从文件中读取流然后直接写入到目标文件中去
					}
					input.close();
					output.close();
				} else {
					// newPath always ends with a separator, so a child directory is plain
					// concatenation: oldPath "pocketsphinx" and entry "x" recurse into
					// "pocketsphinx/x" with target ".../edu.cmu.pocketsphinx/x/".
					if (oldPath.length() == 0) {
						copyAssets(fileName, newPath + fileName
								+ File.separator);
					} else {
						copyAssets(oldPath + File.separator + fileName,
								newPath + fileName + File.separator);
					}
				}
			} catch (FileNotFoundException e) {
				// An error on one entry sets the flag but does not stop the loop, so the remaining
				// entries are still copied.
				e.printStackTrace();
				copyFailed = true;
			} catch (IOException e) {
				e.printStackTrace();
				copyFailed = true;
			}
		}
	}
}
