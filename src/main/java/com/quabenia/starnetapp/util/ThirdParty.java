/*
 * Drives a ShareSDK platform login: authorize installs a callback listener, sets the SSO option,
 * then asks the platform for user info. Only results for ACTION_USER_INFOR are forwarded to the
 * optional OnAuthorizeListener.
 */
package com.quabenia.starnetapp.util;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class ThirdParty {

	public ThirdParty() {
		
	}

	/**
	 * 平台认证及授权
	 * @param plat 认证平台
	 */
	public void authorize(Platform plat) {
		// The listener is set before showUser so that call's results reach it; errors for other
		// actions only print the stack trace.
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				if (action == Platform.ACTION_USER_INFOR) {
					if (mOnAuthorizeListener != null) {
						mOnAuthorizeListener.onError();
					}
				}
				throwable.printStackTrace();
			}

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				if (action == Platform.ACTION_USER_INFOR) {
					if (mOnAuthorizeListener != null) {
						// The user id is read from the platform's stored data at completion time.
						mOnAuthorizeListener.onComplete(plat.getName(), plat.getDb().getUserId(), res);
					}
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				if (action == Platform.ACTION_USER_INFOR) {
					if (mOnAuthorizeListener != null) {
						mOnAuthorizeListener.onCancel();
					}
				}
			}
		});
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		String userId = null;
		// When the platform already holds valid authorization its stored user id is passed,
		// otherwise showUser receives null.
		if (plat.isValid()) {
			userId = plat.getDb().getUserId();
		}
		plat.showUser(userId);
	}

	/**
	 * OnAuthorize授权及登录监听器
	 */
	public interface OnAuthorizeListener {

		public void onComplete(String platName, String userId, HashMap<String, Object> res);

		public void onError();

		public void onCancel();
	}

	/**
	 * Read at callback time, so whichever listener is set when a result arrives receives it; null
	 * means results are dropped.
	 */
	private OnAuthorizeListener mOnAuthorizeListener;

	public void setOnAuthorizeListener(OnAuthorizeListener mOnAuthorizeListener) {
		this.mOnAuthorizeListener = mOnAuthorizeListener;
	}

}
