/*
 * Empty click handler that leaves the mkdir dialog to close itself.
 */
package com.lantetro.explorer.logic;

import android.content.DialogInterface;

final class MkdirCancelListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface di, int i) {}
}
