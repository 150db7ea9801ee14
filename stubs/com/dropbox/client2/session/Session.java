package com.dropbox.client2.session;

/**
 * Stand-in for the Dropbox client2 SDK's Session (the SDK is not served by any registry): the app's
 * keys, how much of the account it reaches, and the account's access token once signed in.
 */
public interface Session {

	/** DROPBOX reaches the whole account; APP_FOLDER only the app's own folder, Apps/app key. */
	enum AccessType {
		DROPBOX, APP_FOLDER
	}

	AppKeyPair getAppKeyPair();

	AccessType getAccessType();

	AccessTokenPair getAccessTokenPair();

	/** True once the session holds an access token. */
	boolean isLinked();
}
