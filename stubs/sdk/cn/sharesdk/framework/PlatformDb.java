/*
 * Stand-in for ShareSDK's PlatformDb (sign-in service, not served by any registry): the account
 * that a platform holds after authorisation.
 */
package cn.sharesdk.framework;

/**
 * Holds only the user id, where ShareSDK's PlatformDb also keeps the token and the user's name and
 * icon.
 */
public class PlatformDb {

	private final String userId;

	PlatformDb(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
