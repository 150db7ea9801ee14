/*
 * Cancel button for the Details dialog: dismisses it, then removes dialog 1 so it is rebuilt the
 * next time it is shown.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

final class DetailsCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final Details details;

	DetailsCancelListener(Details details) {
		this.details = details;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		details.removeDialog(1);
	}
}
