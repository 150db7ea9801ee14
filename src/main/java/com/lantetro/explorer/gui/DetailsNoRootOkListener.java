/*
 * Gives a dialog button a listener whose onClick body is empty, so the explorer stored at
 * construction is never read after that.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

final class DetailsNoRootOkListener implements
		android.content.DialogInterface.OnClickListener {
	final LanteTroExplorer explorer;

	DetailsNoRootOkListener(LanteTroExplorer explorer) {

		super();
		this.explorer = explorer;
	}

	/**
	 * Does nothing; the dialog handles its own dismissal.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
