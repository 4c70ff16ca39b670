package com.callalio.spokentraining.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.model.User;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class LaunchActivityTest extends AppTest {

	private static Class<?> launch() {
		LaunchActivity launch = start(LaunchActivity.class);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return nextStarted(launch);
	}

	private static void notFirstLaunch() {
		RuntimeEnvironment.getApplication().getSharedPreferences("log", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirst", false).putInt("versionCode", 1).commit();
	}

	@Test
	public void firstLaunchShowsGuideThenLogin() {
		LaunchActivity launch = start(LaunchActivity.class);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Activity guide = follow(launch);
		assertEquals(GuideActivity.class, guide.getClass());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "edu.cmu.pocketsphinx").isDirectory());
		click(guide, R.id.aty_guide_sikp);
		assertEquals(LoginActivity.class, nextStarted(guide));
		assertEquals(LoginActivity.class, launch());
	}

	@Test
	public void withoutSavedUserGoesToLogin() {
		notFirstLaunch();
		assertEquals(LoginActivity.class, launch());
	}

	@Test
	public void savedUserIsRestoredAndGoesToTabHost() {
		notFirstLaunch();
		User user = new User();
		user.setNickName("小明");
		user.setSessionKey("key");
		new UserDatabase(RuntimeEnvironment.getApplication()).saveUserInfo(user);
		RuntimeEnvironment.getApplication().onCreate();// 重新启动应用
		assertEquals("小明", MyApplication.getCurrentUser().getNickName());
		assertEquals(TabHostActivity.class, launch());
	}
}
