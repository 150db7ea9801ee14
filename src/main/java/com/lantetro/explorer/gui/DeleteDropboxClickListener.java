/*
 * On Yes in the Dropbox delete dialog, starts FileOperationTask with code 3 and no arguments. The
 * Drive delete listener does the same.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

final class DeleteDropboxClickListener implements DialogInterface.OnClickListener {

    final ActionModeCallback callback;

    DeleteDropboxClickListener(final ActionModeCallback callback) {
        this.callback = callback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        new FileOperationTask(callback.explorer, 3).execute();
    }
}
