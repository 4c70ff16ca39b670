// Stand-in for the Umeng SDK (analytics, update, feedback), which no registry serves.
package com.umeng.fb.util;

/** Stand-in for the Umeng feedback SDK's resource lookup: keeps the app's package name. */
public class Res {
	private static String packageName;

	public static void setPackageName(String name) {
		packageName = name;
	}
}
