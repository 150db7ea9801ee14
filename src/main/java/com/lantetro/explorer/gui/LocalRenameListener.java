/*
 * Handles the OK press of a local rename dialog by building the target File from the typed name,
 * passing the old and new files to the explorer's renameFile, and then toggling the keyboard.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;

/**
 * Renames contextTarget to the typed name inside the current directory.
 */
final class LocalRenameListener implements DialogInterface.OnClickListener {

	private final EditText input;
	final LanteTroExplorer explorer;

	LocalRenameListener(LanteTroExplorer explorer, EditText input) {

		this.explorer = explorer;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// The name is taken as is and resolved relative to currentDir.
		File newDir = new File(explorer.currentDir, input.getText()
				.toString());
		explorer.renameFile(explorer.contextTarget, newDir);
		// The keyboard is toggled only after renameFile returns, so an exception there leaves it
		// unchanged.
		explorer.inputMethodManager.toggleSoftInput(
				InputMethodManager.SHOW_FORCED, 0);
	}
}
