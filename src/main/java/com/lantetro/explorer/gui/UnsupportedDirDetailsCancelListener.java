/*
 * Provides the negative-button listener of the details variant of the unreadable-folder dialog; a
 * press changes no state.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

/**
 * Empty click handler; the held explorer reference is never used here.
 */
final class UnsupportedDirDetailsCancelListener implements
		android.content.DialogInterface.OnClickListener {

	final LanteTroExplorer explorer;

	UnsupportedDirDetailsCancelListener(LanteTroExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
