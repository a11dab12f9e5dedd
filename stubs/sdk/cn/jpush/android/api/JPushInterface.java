/*
 * Stand-in for the JPush SDK's JPushInterface (push service, not served by any registry).
 * No push server is reached: it keeps whether push is started or stopped and the alias and tags
 * that the app binds, and answers setAliasAndTags through its callback as the SDK does.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Set;

public class JPushInterface {

	/** The extras key under which a notification carries its JSON payload. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** The broadcast that the SDK sends when the user opens a notification. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	/** Error codes of setAliasAndTags, as the SDK gives them. */
	public static final int SUCCESS = 0;
	public static final int INVALID_ALIAS = 6003;

	private static boolean debugMode;
	private static boolean initialized;
	private static boolean stopped;
	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static String getAlias() {
		return alias;
	}

	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
			final TagAliasCallback callback) {
		final int code;
		// Here a null alias is refused and null tags clear the stored tags, whereas the SDK takes
		// null as leaving the alias or tags unchanged.
		if (!initialized || newAlias == null || newAlias.length() > 40) {
			code = INVALID_ALIAS;
		} else {
			code = SUCCESS;
			alias = newAlias;
			tags = newTags == null ? Collections.<String> emptySet() : newTags;
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(code, newAlias, newTags);
				}
			});
		}
	}
}
