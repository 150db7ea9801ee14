/*
 * Takes the text typed into a rename dialog, stores it on the explorer, starts FileOperationTask
 * code 7 and then toggles the soft keyboard.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Confirms the dialog's text input before starting operation 7.
 */
final class DriveRenameListener implements DialogInterface.OnClickListener {

	/**
	 * Read only at click time; an empty field yields an empty string, which is stored unchanged.
	 */
	private final EditText input;
	final LanteTroExplorer explorer;

	DriveRenameListener(LanteTroExplorer explorer, EditText input) {

		this.explorer = explorer;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// newCloudName is set before task 7 is created.
		explorer.newCloudName = input.getText().toString();
		// The typed text is not among the task's arguments; it is left in explorer.newCloudName,
		// so that assignment must come first.
		new FileOperationTask(explorer, 7).execute(new String[0]);
		// SHOW_FORCED with toggleSoftInput flips the soft keyboard's visibility.
		explorer.inputMethodManager.toggleSoftInput(
				InputMethodManager.SHOW_FORCED, 0);

	}
}
