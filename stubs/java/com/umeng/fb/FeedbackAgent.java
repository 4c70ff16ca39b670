// Stand-in for the Umeng SDK (analytics, update, feedback), which no registry serves.
package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for the Umeng feedback SDK (no registry serves it): the feedback screen is Umeng's
 * own, so this stand-in only records that it was asked to open.
 */
public class FeedbackAgent {
	public static int started;

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
		started++;
	}
}
