/*
 * Stand-in for ShareSDK's Platform (sign-in and share service, not served by any registry).
 * showUser authorises only a platform that a test has given an identity (ShareSDK.setIdentity) and
 * refuses through the listener otherwise; share records its parameters and reports completion.
 * Results reach the listener on the main looper.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	private final String name;
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no client app to hand the sign-in to, so SSO or not makes no difference here. */
	public void SSOSetting(boolean disableSSO) {
	}

	public boolean isValid() {
		return ShareSDK.isAuthorized(name);
	}

	public PlatformDb getDb() {
		return new PlatformDb(ShareSDK.userIdOf(name));
	}

	public void removeAccount() {
		ShareSDK.removeAccount(name);
	}

	/**
	 * Ignores the account argument and shows no sign-in, unlike the service.
	 */
	public void showUser(String account) {
		final HashMap<String, Object> info = ShareSDK.authorize(name);
		post(new Runnable() {
			@Override
			public void run() {
				if (info == null) {
					listener.onError(Platform.this, ACTION_USER_INFOR, new Throwable(name + ": authorisation refused"));
				} else {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, info);
				}
			}
		});
	}

	/**
	 * Unlike the service, a share here cannot fail. It always reports onComplete with an empty map
	 * and never onError or onCancel, even for a platform with no identity.
	 */
	public void share(ShareParams params) {
		ShareSDK.record(name, params);
		post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}

	private void post(Runnable result) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(result);
		}
	}

	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public ShareParams() {
		}

		public ShareParams(HashMap<String, Object> params) {
			this.params.putAll(params);
		}

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public HashMap<String, Object> toMap() {
			return params;
		}
	}
}
