package com.lantetro.explorer.gui;

import android.preference.Preference;
import android.widget.Toast;

import java.io.File;

final class ClearCacheClickListener implements
		android.preference.Preference.OnPreferenceClickListener {
	final Preferences preferences;

	private final File file;

	ClearCacheClickListener(Preferences preferences, File file) {
		this.preferences = preferences;
		this.file = file;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// The toast is shown after the deletion; returning false leaves the click unhandled.
		Toast.makeText(preferences, "Cache deleted", Toast.LENGTH_SHORT).show();
		// onPreferenceClick runs on the UI thread, so runOnUiThread deletes at once.
		preferences.runOnUiThread(new CacheDeleteRunnable(this, file));
		return false;
	}
}
