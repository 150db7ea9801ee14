/*
 * Opens the store page of the unlocker package when the OK button is pressed, by sending an
 * ACTION_VIEW intent with a market URI through the explorer.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK of "unlock pro features": opens the store page of the unlocker package, the one
 * isDonateInstalled looks for. Nothing is unlocked here.
 */
final class UnlockProOkListener implements
		android.content.DialogInterface.OnClickListener {

	final LanteTroExplorer explorer;

	UnlockProOkListener(LanteTroExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lantetro.explorer.donate"));
		// Without an app that handles market URIs, startActivity throws ActivityNotFoundException,
		// and it is not caught here.
		explorer.startActivity(storeIntent);
	}
}
