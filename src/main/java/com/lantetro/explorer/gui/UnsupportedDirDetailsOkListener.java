/*
 * Gives the dialog's positive button a listener with an empty onClick; the explorer passed in is
 * kept but neither read nor changed.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

/**
 * OK on the "get an unlocker" dialog of an unreadable folder: like Cancel, the button press
 * alone dismisses the dialog and the folder stays closed.
 */
final class UnsupportedDirDetailsOkListener implements
		android.content.DialogInterface.OnClickListener {

	final LanteTroExplorer explorer;

	UnsupportedDirDetailsOkListener(LanteTroExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
