/*
 * A click handler whose onClick ignores the dialog and the button index, so pressing the button
 * runs no action.
 */
package com.lantetro.explorer.logic;

import android.content.DialogInterface;

/**
 * OK on the no-root dialog only closes it, and nothing is deleted.
 */
final class NoRootOkListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface di, int i) {}
}
