package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for Google Play services' UserRecoverableAuthException (Play services is not served by
 * any registry; GoogleAccountCredential calls it): getting a token needs the user, through the
 * activity getIntent starts.
 */
public class UserRecoverableAuthException extends GoogleAuthException {

	private final Intent intent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		this.intent = intent;
	}

	/** A copy of the intent that lets the user fix the problem, or null. */
	public Intent getIntent() {
		return intent == null ? null : new Intent(intent);
	}
}
