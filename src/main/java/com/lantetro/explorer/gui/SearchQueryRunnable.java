/*
 * Defers activity.searchInBackground(query) to whichever thread runs it; the query string is
 * captured when the runnable is built.
 */
package com.lantetro.explorer.gui;

final class SearchQueryRunnable implements Runnable {
	final SearchActivity activity;
	private final String query;

	SearchQueryRunnable(SearchActivity activity, String query) {
		this.activity = activity;
		this.query = query;
	}

	@Override
	public final void run() {
		activity.searchInBackground(query);
	}
}
