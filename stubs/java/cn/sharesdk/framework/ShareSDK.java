// Stand-in for the ShareSDK, which no registry serves.
package cn.sharesdk.framework;

import android.content.Context;

/** Stand-in for the ShareSDK (no registry serves it): entry point handing out platforms. */
public class ShareSDK {
	private static boolean initialized;

	public static void initSDK(Context context) {
		initialized = true;
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context, name);
	}
}
