package com.dropbox.client2.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.UUID;

/**
 * Stand-in for the Dropbox client2 SDK's AuthActivity (the SDK is not served by any registry): a
 * plain sign-in screen. The account is the local folder DropboxAPI serves, so sign-in needs no
 * password: when the activity runs it puts a fresh token, secret and account id into result as
 * ACCESS_TOKEN, ACCESS_SECRET and UID, keeps none of them, and finishes.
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
		Intent signedIn = new Intent();
		signedIn.putExtra("ACCESS_TOKEN", UUID.randomUUID().toString());
		signedIn.putExtra("ACCESS_SECRET", UUID.randomUUID().toString());
		signedIn.putExtra("UID", UUID.randomUUID().toString());
		result = signedIn;
		finish();
	}
}
