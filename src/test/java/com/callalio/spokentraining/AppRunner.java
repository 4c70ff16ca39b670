/*
 * Launches the manifest's launcher activity under Robolectric and follows up to ten activities,
 * each started by the screen before it. It then prints the last screen's class and the text and
 * hint of each visible TextView in it. Each round advances the main looper by three seconds, so
 * delayed tasks posted by the screen can run and start the next one.
 */
package com.callalio.spokentraining;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the host would (README: mvn test -Dtest=AppRunner): the manifest's launcher
 * activity, the screens it opens, and prints the screen reached with its texts. Not part of the suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

	@Test
	public void run() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first matching activity and throws if the package declares no launcher
		// activity.
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
		Activity screen = build(main);
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			// getNextStartedActivity consumes the intent, so each started activity is followed
			// once; the loop ends at the first screen that starts nothing.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null) {
				break;
			}
			System.out.println("-> " + next.getComponent().getShortClassName());
			screen = build(next);
		}
		System.out.println("Screen: " + screen.getClass().getName());
		printTexts(screen.getWindow().getDecorView());
	}

	@SuppressWarnings("unchecked")
	private static Activity build(Intent intent) throws ClassNotFoundException {
		// The component class is loaded by name, and setup() drives the activity through its
		// lifecycle until it is resumed and visible.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			// Views without an id print an empty name; the visibility check covers only the
			// TextView itself, not its parents.
			String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
			System.out.println("  " + name + ": "
					+ ((TextView) view).getText() + " [" + ((TextView) view).getHint() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
