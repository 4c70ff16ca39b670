// Stand-in for the ShareSDK, which no registry serves.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK (no registry serves it): one share platform (Wechat, QZone, ...).
 * There is no platform client here, so share() ends the action the way the SDK does when the
 * user comes back: on a worker thread, the listener's onComplete (or onCancel when the share
 * has nothing to send).
 */
public class Platform {
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private final String name;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Context getContext() {
		return context;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(final ShareParams params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no listener set, nothing happens here, whereas the ShareSDK still carries
				// out the share without one.
				if (listener == null) {
					return;
				}
				if (params == null || (params.getText() == null && params.getTitle() == null)) {
					listener.onCancel(Platform.this, ACTION_SHARE);
				} else {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		}).start();
	}

	/** The content of a share. */
	public static class ShareParams {
		private int shareType;
		private String title, titleUrl, text, imagePath, site, siteUrl, url;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public int getShareType() {
			return shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public String getTitleUrl() {
			return titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public String getSite() {
			return site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public String getSiteUrl() {
			return siteUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}
}
