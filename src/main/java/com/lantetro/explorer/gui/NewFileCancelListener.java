/*
 * Stores the explorer reference it is given, but onClick reads neither that reference nor its
 * arguments, so a press only lets the platform close the dialog.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

/**
 * Cancel-button listener that deliberately does nothing beyond closing the dialog.
 */
final class NewFileCancelListener implements DialogInterface.OnClickListener {

    final LanteTroExplorer explorer;

    NewFileCancelListener(final LanteTroExplorer explorer) {
        this.explorer = explorer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final DialogInterface dialog, final int whichButton) {
        // left empty intentionally
    }
}
