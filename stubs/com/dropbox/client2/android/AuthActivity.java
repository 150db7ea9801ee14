package com.dropbox.client2.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.security.SecureRandom;

/**
 * Stand-in for the Dropbox client2 SDK's AuthActivity (the SDK is not served by any registry): the
 * sign-in screen. The account is the local folder DropboxAPI serves, so sign-in needs no password:
 * when the activity runs it hands out the account's access token for the app key it was started
 * with (made once at random and kept in this app's preferences), puts token, secret and account id
 * into result as ACCESS_TOKEN, ACCESS_SECRET and UID, and finishes.
 */
public class AuthActivity extends Activity {

	private static final String TAG = "AuthActivity";

	/** The outcome of the last sign-in, read by the app when it resumes; null until one ends. */
	public static Intent result = null;

	/**
	 * True when the app can start sign-in: AuthActivity is declared in its manifest. If not, and
	 * alertUser is set, the user is told so.
	 */
	public static boolean checkAppBeforeAuth(Context context, String appKey, boolean alertUser) {
		Intent intent = new Intent(context, AuthActivity.class);
		if (context.getPackageManager().resolveActivity(intent, 0) != null) {
			return true;
		}
		Log.e(TAG, "AuthActivity is not declared in the manifest of " + context.getPackageName());
		if (alertUser) {
			Toast.makeText(context, "Dropbox sign-in is not set up in this app", Toast.LENGTH_LONG).show();
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		result = null;
		String appKey = getIntent().getStringExtra("EXTRA_INTERNAL_APP_KEY");
		if (appKey != null) {
			SharedPreferences account = getSharedPreferences("dropbox-standin-account", MODE_PRIVATE);
			SharedPreferences.Editor editor = account.edit();
			String uid = account.getString("uid", null);
			if (uid == null) {
				uid = Long.toString(new SecureRandom().nextInt(Integer.MAX_VALUE));
				editor.putString("uid", uid);
			}
			String token = account.getString(appKey + ".token", null);
			String secret = account.getString(appKey + ".secret", null);
			if (token == null || secret == null) {
				token = randomHex();
				secret = randomHex();
				editor.putString(appKey + ".token", token);
				editor.putString(appKey + ".secret", secret);
			}
			editor.commit();

			Intent signedIn = new Intent();
			signedIn.putExtra("ACCESS_TOKEN", token);
			signedIn.putExtra("ACCESS_SECRET", secret);
			signedIn.putExtra("UID", uid);
			result = signedIn;
		}
		finish();
	}

	private static String randomHex() {
		byte[] bytes = new byte[8];
		new SecureRandom().nextBytes(bytes);
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
