/*
 * Toggles the soft keyboard when a dialog button is pressed; the SHOW_FORCED flag keeps a keyboard
 * opened this way up until the user explicitly closes it.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class KeyboardHideListener implements
		android.content.DialogInterface.OnClickListener {
	final LanteTroExplorer explorer;

	KeyboardHideListener(LanteTroExplorer explorer) {

		super();
		this.explorer = explorer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		explorer.inputMethodManager.toggleSoftInput(
				InputMethodManager.SHOW_FORCED, 0);
	}
}
