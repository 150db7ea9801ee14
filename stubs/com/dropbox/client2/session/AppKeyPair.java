package com.dropbox.client2.session;

/**
 * Stand-in for the Dropbox client2 SDK's AppKeyPair (the SDK is not served by any registry): the
 * key and secret that name the app to Dropbox.
 */
public class AppKeyPair extends TokenPair {

	public AppKeyPair(String key, String secret) {
		super(key, secret);
	}
}
