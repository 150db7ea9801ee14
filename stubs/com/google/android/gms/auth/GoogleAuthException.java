package com.google.android.gms.auth;

/**
 * Stand-in for Google Play services' GoogleAuthException (Play services is not served by any
 * registry; GoogleAccountCredential from google-api-client-android calls it): getting a token for
 * an account failed.
 */
public class GoogleAuthException extends Exception {

	public GoogleAuthException(String message) {
		super(message);
	}
}
