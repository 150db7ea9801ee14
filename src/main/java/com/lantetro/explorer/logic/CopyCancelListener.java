/*
 * A dialog button listener whose onClick has an empty body and keeps no state.
 */
package com.lantetro.explorer.logic;

import android.content.DialogInterface;

/**
 * The Cancel button only dismisses the dialog, and nothing is undone.
 */
final class CopyCancelListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface di, int i) {}
}
