/*
 * Runs on the UI thread after CompressFilesTask finishes. It closes the progress dialog, clears
 * the selection, then shows an error or success toast based on the shared flag.
 */
package com.lantetro.explorer.gui;

import java.util.concurrent.atomic.AtomicBoolean;

final class CompressFilesDoneRunnable implements Runnable {

    private final AtomicBoolean success;
    final CompressFilesTask task;

    CompressFilesDoneRunnable(final CompressFilesTask task, final AtomicBoolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        task.explorer.progressDialog.dismiss();
        task.explorer.resetSelection();
        // compareAndSet(false, false) only reads the flag: it returns true when the flag holds
        // false and never changes it.
        if(success.compareAndSet(false, false)){
            task.explorer.showToast("Error");
        }else{
            task.explorer.showToast("File added to archive succesfully");
        }
    }
}
