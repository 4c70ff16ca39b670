// Stand-in for the Umeng SDK (analytics, update, feedback), which no registry serves.
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK (no registry serves it): keeps the page and session
 * counts in memory instead of reporting them to Umeng's servers.
 */
public class MobclickAgent {
	private static int openPages;
	private static int resumedSessions;

	public static void onPageStart(String page) {
		openPages++;
	}

	public static void onPageEnd(String page) {
		openPages--;
	}

	public static void onResume(Context context) {
		resumedSessions++;
	}

	public static void onPause(Context context) {
		resumedSessions--;
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
