/*
 * Gives the menu variant's positive button a listener whose empty onClick keeps the explorer
 * reference but never reads or changes it.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

/**
 * OK on the "get an unlocker" dialog of an unreadable folder: like Cancel, the button press
 * alone dismisses the dialog and the folder stays closed.
 */
final class UnsupportedDirMenuOkListener implements
		android.content.DialogInterface.OnClickListener {

	final LanteTroExplorer explorer;

	UnsupportedDirMenuOkListener(LanteTroExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
