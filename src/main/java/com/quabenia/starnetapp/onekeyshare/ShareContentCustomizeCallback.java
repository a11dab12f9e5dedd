/*
 * Single-method callback handed a Platform together with its Platform.ShareParams object.
 */
package com.quabenia.starnetapp.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 自定义分享内容的回调 */
public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
