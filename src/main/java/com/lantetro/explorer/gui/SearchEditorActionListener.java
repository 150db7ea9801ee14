/*
 * Starts a search when the keyboard's search action fires.
 */
package com.lantetro.explorer.gui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements
		android.widget.TextView.OnEditorActionListener {

	final SearchActivity activity;

	SearchEditorActionListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int actionId,
			KeyEvent keyEvent) {
		// Returns true only for IME_ACTION_SEARCH, consuming that action; any other action id
		// returns false so the default handling still runs.
		boolean handled = false;

		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			activity.startSearch();
			handled = true;
		}
		return handled;
	}
}
