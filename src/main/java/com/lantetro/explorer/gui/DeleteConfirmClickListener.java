/*
 * When Yes is pressed in the local delete dialog, starts FileOperationTask with code 3 over the
 * absolute paths that ActionModeCallback copied from clipboardFiles.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

    final ActionModeCallback callback;
    /**
     * A copy taken when the dialog was built, so later changes to clipboardFiles do not alter the
     * paths passed to the task.
     */
    private final String[] paths;

    DeleteConfirmClickListener(final ActionModeCallback callback, final String[] paths) {
        this.callback = callback;
        this.paths = paths;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        new FileOperationTask(callback.explorer, 3).execute(paths);
    }
}
