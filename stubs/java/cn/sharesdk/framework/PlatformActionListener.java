// Stand-in for the ShareSDK, which no registry serves.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Stand-in for the ShareSDK (no registry serves it): callback of a platform action. */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
