/*
 * Finishes a multi-file compression on the UI thread. It dismisses the progress dialog, shows an
 * error or success toast based on the shared flag, then clears the selection.
 */
package com.lantetro.explorer.gui;

import java.util.concurrent.atomic.AtomicBoolean;

final class CompressMultipleFilesDoneRunnable implements Runnable {

    final CompressMultipleFilesTask task;
    private final AtomicBoolean success;

    CompressMultipleFilesDoneRunnable(final CompressMultipleFilesTask task, final AtomicBoolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        task.explorer.progressDialog.dismiss();
        // True only when the flag holds false; compareAndSet with equal expected and new values
        // leaves it unchanged.
        if(success.compareAndSet(false, false)){
            task.explorer.showToast("Error");
        }else{
            task.explorer.showToast(" files added to archive succesfully");
        }
        task.explorer.resetSelection();
    }
}
