package com.dropbox.client2.session;

/**
 * Stand-in for the Dropbox client2 SDK's AccessTokenPair (the SDK is not served by any registry):
 * the token and secret that sign-in gives for an account.
 */
public class AccessTokenPair extends TokenPair {

	public AccessTokenPair(String key, String secret) {
		super(key, secret);
	}
}
