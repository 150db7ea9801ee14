/*
 * Handles the Cancel button of the archive-name dialog by clearing the explorer's selection.
 * ActionModeCallback has already closed the action bar by the time that dialog appears.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

final class CancelCompressClickListener implements DialogInterface.OnClickListener {

    final ActionModeCallback callback;

    CancelCompressClickListener(final ActionModeCallback callback) {
        this.callback = callback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        callback.explorer.resetSelection();
    }
}
