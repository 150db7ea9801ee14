/*
 * Turns a press on its dialog button into a new FileOperationTask for the explorer; the pressed
 * index is not read, so every button wired to it acts alike.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

final class DropboxDeleteListener implements
		android.content.DialogInterface.OnClickListener {
	final LanteTroExplorer explorer;

	DropboxDeleteListener(LanteTroExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Starts FileOperationTask with code 3 and no path arguments.
		new FileOperationTask(explorer, 3).execute();
	}
}
