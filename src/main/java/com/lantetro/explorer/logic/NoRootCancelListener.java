/*
 * A cancel handler whose onCancel ignores the dialog, so cancelling it starts no further work.
 */
package com.lantetro.explorer.logic;

import android.content.DialogInterface;

/**
 * Cancelling the no-root dialog needs no action, so nothing happens.
 */
final class NoRootCancelListener implements DialogInterface.OnCancelListener {
	public final void onCancel(DialogInterface d) {}

}
