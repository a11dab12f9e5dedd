/*
 * Stand-in for the JPush SDK's TagAliasCallback (push service, not served by any registry):
 * how the SDK answers setAliasAndTags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
