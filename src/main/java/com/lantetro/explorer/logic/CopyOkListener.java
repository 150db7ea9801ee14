/*
 * A stateless dialog button listener; onClick ignores both the dialog and the button index.
 */
package com.lantetro.explorer.logic;

import android.content.DialogInterface;

/**
 * OK on the "get an unlocker" dialog of a copy only closes it, and nothing is copied.
 */
final class CopyOkListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface di, int i) {}
}
