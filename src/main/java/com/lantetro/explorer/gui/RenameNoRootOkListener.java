/*
 * Provides the OK-button listener for the rename dialog that cannot run without root; a press
 * changes nothing, because onClick is empty and the stored explorer is never read.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

/**
 * Click listener that deliberately does nothing, for a button whose only job is closing its
 * dialog.
 */
final class RenameNoRootOkListener implements DialogInterface.OnClickListener {

    final LanteTroExplorer explorer;

    RenameNoRootOkListener(final LanteTroExplorer explorer) {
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
