package com.lantetro.explorer.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissDeleteDialogListener implements DialogInterface.OnClickListener {

    final ActionModeCallback callback;
    private final AlertDialog dialog;

    DismissDeleteDialogListener(final ActionModeCallback callback, final AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final DialogInterface d, final int which) {
        // Dismisses the dialog captured at construction, not the one passed in. ActionModeCallback
        // passes the same dialog this listener is attached to. The action bar is already closed,
        // so No ends the selection.
        dialog.dismiss();
        callback.explorer.resetSelection();
    }
}
