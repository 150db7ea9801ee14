/*
 * Supplies an OnCancelListener that keeps the explorer passed to its constructor but runs no code
 * when its dialog is cancelled.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

final class DetailsNoRootCancelListener implements
		android.content.DialogInterface.OnCancelListener {
	final LanteTroExplorer explorer;

	DetailsNoRootCancelListener(LanteTroExplorer explorer) {

		super();
		this.explorer = explorer;
	}

	/**
	 * Cancelling triggers no action.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {

	}
}
