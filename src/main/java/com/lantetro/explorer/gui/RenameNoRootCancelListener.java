/*
 * Supplies a cancel listener for the rename dialog that cannot run without root; it stores the
 * explorer it is given and leaves every field and view unchanged.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

/**
 * Cancel listener that deliberately takes no action when the dialog is cancelled.
 */
final class RenameNoRootCancelListener implements DialogInterface.OnCancelListener {

    final LanteTroExplorer explorer;

    RenameNoRootCancelListener(final LanteTroExplorer explorer) {
        this.explorer = explorer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        // left empty intentionally
    }
}
