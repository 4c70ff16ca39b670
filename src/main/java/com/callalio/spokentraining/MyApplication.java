/*
 * Holds process-wide state. onCreate stores the Application as a static instance, restores the
 * saved user from UserDatabase and sets up the image loader with shared display options. The
 * static getters hand that instance and user to code that has no Context of its own. setUser keeps
 * the in-memory user and the database in step, so other code should change the user through it.
 * Every getter returns null until onCreate has run.
 */
package com.callalio.spokentraining;

import android.app.Application;
import android.content.Context;

import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.model.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用程序入口：全局Context、当前用户、图片加载配置
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private static User user;

	public static DisplayImageOptions imageOptions, displayOptions, detailImageOptions, defaultImageOptions;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		user = new UserDatabase(this).getUserInfo();// 从本地恢复登录用户
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisc(true);
		displayOptions = options.build();
		// The Builder is reused, so this second build adds the empty-URI placeholder on top of the
		// fail image and caching already set. displayOptions was built before this step and has no
		// placeholder.
		imageOptions = options.showImageForEmptyUri(R.drawable.head_photo).build();// 没有头像时显示默认头像
		detailImageOptions = displayOptions;
		defaultImageOptions = displayOptions;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public static Context getAppContext() {
		return instance;
	}

	public static User getCurrentUser() {
		return user;
	}

	public static User getUserInfo() {
		return user;
	}

	/**
	 * 设置当前用户并保存到本地
	 */
	public static void setUser(User newUser) {
		user = newUser;
		// A null user means logout, so the stored record is cleared instead of saved.
		if (newUser == null) {
			new UserDatabase(instance).clearUserInfo();
		} else {
			new UserDatabase(instance).saveUserInfo(newUser);
		}
	}

	public static void clearUserData() {
		setUser(null);
	}
}
