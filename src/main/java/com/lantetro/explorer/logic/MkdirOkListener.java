/*
 * A click handler whose onClick ignores the dialog and the button index, so pressing the button
 * runs no action of its own.
 */
package com.lantetro.explorer.logic;

import android.content.DialogInterface;

/**
 * OK on the "get an unlocker" dialog of mkdir only closes it, and no directory is made.
 */
final class MkdirOkListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface di, int i) {}
}
