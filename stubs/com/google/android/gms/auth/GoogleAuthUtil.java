package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (Play services is not served by any registry;
 * GoogleAccountCredential calls getToken and invalidateToken): a plain sign-in that hands out a
 * fresh token for the chosen account and keeps nothing.
 */
public final class GoogleAuthUtil {

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope) throws IOException, UserRecoverableAuthException, GoogleAuthException {
		if (accountName == null) {
			throw new GoogleAuthException("BadUsername");
		}
		return "standin-token-" + UUID.randomUUID();
	}

	/** No token is kept, so there is nothing to forget. */
	public static void invalidateToken(Context context, String token) {
	}
}
