/*
 * Provides an OK listener that does no work, so pressing the button has no effect beyond the
 * dialog's own dismissal.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

/**
 * Empty click handler; the held explorer reference is never used here.
 */
final class FullVersionOkListener implements
		android.content.DialogInterface.OnClickListener {

	final LanteTroExplorer explorer;

	FullVersionOkListener(LanteTroExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
