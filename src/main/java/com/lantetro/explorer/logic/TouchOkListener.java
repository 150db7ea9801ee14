package com.lantetro.explorer.logic;

import android.content.DialogInterface;

/**
 * OK on the "get an unlocker" dialog of create-file only closes it, and nothing is created.
 */
final class TouchOkListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface di, int i) {}
}
