/*
 * Worker-thread half of a search: stores searchFiles(query) in activity.resultPairs, then posts
 * SearchCompleteRunnable with the same progress dialog to the UI thread.
 */
package com.lantetro.explorer.gui;

import android.app.ProgressDialog;
import android.os.Looper;

final class SearchWorkerRunnable implements Runnable {
	final SearchActivity activity;
	private final ProgressDialog dialog;
	private final String query;

	SearchWorkerRunnable(SearchActivity activity, String query,
			ProgressDialog dialog) {
		this.activity = activity;
		this.query = query;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		// Throws if this thread already has a Looper.
		Looper.prepare();
		activity.resultPairs = activity.searchFiles(query);
		activity.runOnUiThread(new SearchCompleteRunnable(this, dialog));
	}
}
