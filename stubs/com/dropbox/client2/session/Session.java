package com.dropbox.client2.session;

/**
 * Stand-in for the Dropbox client2 SDK's Session (the SDK is not served by any registry): the app's
 * keys and the account's access token once signed in.
 */
public interface Session {

	/** DROPBOX reaches the whole account. */
	enum AccessType {
		DROPBOX
	}

	AppKeyPair getAppKeyPair();

	AccessTokenPair getAccessTokenPair();

	/** True once the session holds an access token. */
	boolean isLinked();
}
