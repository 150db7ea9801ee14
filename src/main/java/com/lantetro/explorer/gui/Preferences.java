/*
 * Shows the settings screen from R.xml.prefs. It uses dark Holo when the "list" preference is "2"
 * and light Holo otherwise, and makes the "cachePrefs" entry clear the app's cache folder on
 * external storage.
 */
package com.lantetro.explorer.gui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.lantetro.explorer.R;

import java.io.File;

public class Preferences extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		String prefStyle = prefs.getString("list", "3");
		if (prefStyle.contentEquals("2")) {
			setTheme(android.R.style.Theme_Holo);
		} else {

			setTheme(android.R.style.Theme_Holo_Light);
		}
		// Both setTheme calls come before super.onCreate so the chosen theme is in place when the
		// preference views are built.
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
		File cacheDir = new File(Environment.getExternalStorageDirectory()
				.toString(), "/Android/data/com.lantetro.explorer/cache");
		Preference clearCache = findPreference("cachePrefs");
		clearCache
				.setOnPreferenceClickListener(new ClearCacheClickListener(this,
						cacheDir));

	}

}
