/*
 * Stand-in for ShareSDK's ShareSDK entry class (sign-in and share service, not served by any
 * registry). No outside service is reached: a platform has an identity only when a test's own call
 * to setIdentity has given it one, and every share is recorded in SHARES.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareSDK {

	/** Every share made, as its parameters plus the key "platform". */
	public static final List<HashMap<String, Object>> SHARES = new ArrayList<HashMap<String, Object>>();

	private static Context context;
	private static final HashMap<String, String> userIds = new HashMap<String, String>();
	private static final HashMap<String, HashMap<String, Object>> userInfos = new HashMap<String, HashMap<String, Object>>();
	private static final Set<String> authorized = new HashSet<String>();

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/**
	 * Only these five names give a platform, and any other name gives null even though the SDK
	 * offers more platforms. A platform made before initSDK gets a null context.
	 */
	public static Platform getPlatform(String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(context);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		}
		return null;
	}

	/**
	 * For tests: gives a platform the account that its authorisation answers with (user id and the
	 * user-info map that showUser reports); a null userId takes it away again.
	 */
	public static synchronized void setIdentity(String platformName, String userId, HashMap<String, Object> userInfo) {
		if (userId == null) {
			userIds.remove(platformName);
			userInfos.remove(platformName);
			authorized.remove(platformName);
		} else {
			userIds.put(platformName, userId);
			userInfos.put(platformName, userInfo == null ? new HashMap<String, Object>() : userInfo);
		}
	}

	/** Authorises the platform if it has an identity; returns a copy of its user info, else null. */
	static synchronized HashMap<String, Object> authorize(String name) {
		if (!userIds.containsKey(name)) {
			return null;
		}
		authorized.add(name);
		return new HashMap<String, Object>(userInfos.get(name));
	}

	static synchronized boolean isAuthorized(String name) {
		return authorized.contains(name);
	}

	static synchronized String userIdOf(String name) {
		return authorized.contains(name) ? userIds.get(name) : null;
	}

	static synchronized void removeAccount(String name) {
		authorized.remove(name);
	}

	static synchronized void record(String name, Platform.ShareParams params) {
		HashMap<String, Object> share = new HashMap<String, Object>(params.toMap());
		share.put("platform", name);
		SHARES.add(share);
	}
}
