package com.lantetro.explorer.gui;

import android.content.DialogInterface;

final class NoOpCancelListener implements
		android.content.DialogInterface.OnCancelListener {
	final LanteTroExplorer explorer;

	NoOpCancelListener(LanteTroExplorer explorer1) {

		super();
		explorer = explorer1;
	}

	/**
	 * Cancelling triggers no action.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {

	}
}
