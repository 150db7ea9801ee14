/*
 * Runs on the UI thread once ExtractArchiveTask is done. It dismisses the progress dialog, clears
 * the selection and reports failure or success; the success message asks the user to refresh the
 * listing.
 */
package com.lantetro.explorer.gui;

import java.util.concurrent.atomic.AtomicBoolean;

final class ExtractArchiveDoneRunnable implements Runnable {

    private final AtomicBoolean success;
    final ExtractArchiveTask task;

    ExtractArchiveDoneRunnable(final ExtractArchiveTask task, final AtomicBoolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        task.explorer.progressDialog.dismiss();
        task.explorer.resetSelection();
        // Reads the flag without changing it: this is true only when extraction recorded false.
        if(success.compareAndSet(false, false)){
            task.explorer.showToast("Error");
        }else{
            task.explorer.showToast("File extracted succesfully. Please refresh working directory");
        }
    }
}
