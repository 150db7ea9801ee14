package com.lantetro.explorer.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissDropboxDeleteDialogListener implements DialogInterface.OnClickListener {

    final ActionModeCallback callback;
    private final AlertDialog dialog;

    DismissDropboxDeleteDialogListener(final ActionModeCallback callback, final android.app.AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final DialogInterface d, final int which) {
        // Closes the dialog given at construction rather than the d argument. No ends the
        // selection.
        dialog.dismiss();
        callback.explorer.resetSelection();
    }
}
