/*
 * Gives a dialog button a listener object that keeps the explorer passed in, while the empty
 * onClick leaves all state unchanged when the button is pressed.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

/**
 * Neutral-button listener that deliberately does nothing beyond the dialog's own close.
 */
final class NewFolderCancelListener implements DialogInterface.OnClickListener {

    final LanteTroExplorer explorer;

    NewFolderCancelListener(final LanteTroExplorer explorer) {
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
