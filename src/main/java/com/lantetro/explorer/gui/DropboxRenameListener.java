/*
 * Handles the OK press of a rename dialog by copying the typed text into the explorer before the
 * background task starts.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Same steps as DriveRenameListener: store the input in newCloudName, start task 7, flip the
 * keyboard.
 */
final class DropboxRenameListener implements DialogInterface.OnClickListener {

	private final EditText input;
	final LanteTroExplorer explorer;

	DropboxRenameListener(LanteTroExplorer explorer, EditText input) {

		this.explorer = explorer;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// An empty field gives an empty string here; the text is not trimmed or checked.
		explorer.newCloudName = input.getText().toString();
		// The empty array means the name reaches the task only as explorer state, never as an
		// argument.
		new FileOperationTask(explorer, 7).execute(new String[0]);
		explorer.inputMethodManager.toggleSoftInput(
				InputMethodManager.SHOW_FORCED, 0);
	}
}
