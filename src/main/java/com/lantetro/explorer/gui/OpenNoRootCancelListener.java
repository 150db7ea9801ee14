/*
 * Supplies an OnCancelListener for the dialog that cannot be opened without root; cancelling it
 * runs no code and changes no explorer state.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

/**
 * Empty cancel handler; the held explorer reference is never used here.
 */
final class OpenNoRootCancelListener implements
		android.content.DialogInterface.OnCancelListener {
	final LanteTroExplorer explorer;

	OpenNoRootCancelListener(LanteTroExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
