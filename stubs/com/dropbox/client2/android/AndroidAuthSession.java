package com.dropbox.client2.android;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

/**
 * Stand-in for the Dropbox client2 SDK's AndroidAuthSession (the SDK is not served by any
 * registry): a Session made from the app's keys and, once the user has signed in through
 * AuthActivity, the account's access token.
 */
public class AndroidAuthSession implements Session {

	private final AppKeyPair appKeyPair;
	private AccessTokenPair accessTokenPair;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType) {
		this(appKeyPair, accessType, null);
	}

	/**
	 * accessType is dropped here, while the SDK's session keeps it to choose between app-folder
	 * and full-Dropbox access.
	 */
	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType, AccessTokenPair accessTokenPair) {
		this.appKeyPair = appKeyPair;
		this.accessTokenPair = accessTokenPair;
	}

	@Override
	public AppKeyPair getAppKeyPair() {
		return appKeyPair;
	}

	@Override
	public synchronized AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	public synchronized void setAccessTokenPair(AccessTokenPair accessTokenPair) {
		this.accessTokenPair = accessTokenPair;
	}

	@Override
	public synchronized boolean isLinked() {
		return accessTokenPair != null;
	}
}
