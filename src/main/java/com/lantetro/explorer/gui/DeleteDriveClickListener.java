/*
 * On Yes in the Drive delete dialog, starts FileOperationTask with code 3. Unlike the local delete
 * listener, it passes no paths to execute.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

final class DeleteDriveClickListener implements DialogInterface.OnClickListener {

    final ActionModeCallback callback;

    DeleteDriveClickListener(final ActionModeCallback callback) {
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
