package com.lantetro.explorer.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissDriveDeleteDialogListener implements DialogInterface.OnClickListener {

    final ActionModeCallback callback;
    private final AlertDialog dialog;

    DismissDriveDeleteDialogListener(final ActionModeCallback callback, final android.app.AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final DialogInterface d, final int which) {
        // Closes the captured dialog; the d argument is not used. No ends the selection.
        dialog.dismiss();
        callback.explorer.resetSelection();
    }
}
