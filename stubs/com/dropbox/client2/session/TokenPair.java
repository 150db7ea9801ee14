package com.dropbox.client2.session;

/**
 * Stand-in for the Dropbox client2 SDK's TokenPair (the SDK is not served by any registry): a key
 * and its secret.
 */
public abstract class TokenPair {

	public final String key;
	public final String secret;

	public TokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
