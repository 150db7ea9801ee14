/*
 * Empty click handler that leaves the touch dialog to close itself.
 */
package com.lantetro.explorer.logic;

import android.content.DialogInterface;

final class TouchCancelListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface di, int i) {}
}
