// Stand-in for the JPush push SDK, which no registry serves.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK (no registry serves it): push needs JPush's servers, so init
 * only marks the client as started.
 */
public class JPushInterface {
	private static boolean initialized;

	/**
	 * Only sets a flag; JPush's own init starts its push service.
	 */
	public static void init(Context context) {
		initialized = true;
	}
}
