package com.lantetro.explorer.gui;

import android.content.DialogInterface;

/*
 * Resets the explorer's selection when the dialog button is clicked
 */
final class RefreshOnClickListener implements DialogInterface.OnClickListener {

    final LanteTroExplorer explorer;

    RefreshOnClickListener(final LanteTroExplorer explorer) {
        this.explorer = explorer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final DialogInterface dialog, final int whichButton) {
        // Every click clears the selection; which button was pressed is ignored, so one instance
        // fits any button.
        explorer.resetSelection();
    }
}
