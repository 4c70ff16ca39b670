// Stand-in for the Umeng SDK (analytics, update, feedback), which no registry serves.
package com.umeng.update;

/** Stand-in for the Umeng update SDK's status codes. */
public class UpdateStatus {
	public static final int Yes = 0;
	public static final int No = 1;
	public static final int NoneWifi = 2;
	public static final int Timeout = 3;
}
