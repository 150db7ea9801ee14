package com.google.android.gms.auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (Play services is not served by any registry;
 * GoogleAccountCredential calls getToken and invalidateToken). The token for an account and scope
 * is made once at random and kept in this app's preferences until it is invalidated; the next
 * getToken then hands out a new one.
 */
public final class GoogleAuthUtil {

	private static final String TOKENS = "gms-standin-tokens";

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope) throws IOException, UserRecoverableAuthException, GoogleAuthException {
		if (accountName == null) {
			throw new GoogleAuthException("BadUsername");
		}
		SharedPreferences tokens = context.getSharedPreferences(TOKENS, Context.MODE_PRIVATE);
		String key = accountName + " " + scope;
		synchronized (GoogleAuthUtil.class) {
			String token = tokens.getString(key, null);
			if (token == null) {
				byte[] bytes = new byte[16];
				new SecureRandom().nextBytes(bytes);
				StringBuilder hex = new StringBuilder("standin-token-");
				for (byte b : bytes) {
					hex.append(String.format("%02x", b & 0xff));
				}
				token = hex.toString();
				tokens.edit().putString(key, token).commit();
			}
			return token;
		}
	}

	/** Forgets token, so the account it was given for gets a new one next time. */
	public static void invalidateToken(Context context, String token) {
		SharedPreferences tokens = context.getSharedPreferences(TOKENS, Context.MODE_PRIVATE);
		synchronized (GoogleAuthUtil.class) {
			SharedPreferences.Editor editor = tokens.edit();
			for (Map.Entry<String, ?> entry : tokens.getAll().entrySet()) {
				if (entry.getValue().equals(token)) {
					editor.remove(entry.getKey());
				}
			}
			editor.commit();
		}
	}
}
