/*
 * Computes a folder's total size on a worker thread, stores the result on the explorer, then posts
 * FolderSizeDoneRunnable to the UI thread to close the progress dialog and show the details. The
 * chmod flag and mode are only forwarded, never used in this class.
 */
package com.lantetro.explorer.gui;

import android.os.Looper;

import java.io.File;

final class FolderSizeTask implements Runnable {
    private final File file;
    private final boolean applyChmod;
    private final String permissions;

    /**
     * Package-visible so FolderSizeDoneRunnable can reach the progress dialog and showDetails
     * through this task.
     */
    final LanteTroExplorer explorer;

    FolderSizeTask(final LanteTroExplorer explorer, final File file,
            final boolean applyChmod, final String permissions) {
        this.explorer = explorer;
        this.file = file;
        this.applyChmod = applyChmod;
        this.permissions = permissions;
    }

    @Override
    public void run() {
        // Needs a thread without a Looper; prepare() throws on a second call in the same thread.
        Looper.prepare();
        // Unreadable files skip the size calculation, so totalSizeText keeps its previous value.
        if (file.canRead()) {
            // The UI work waits until this assignment has finished, because the runnable is posted
            // only after it.
            this.explorer.totalSizeText = LanteTroExplorer.folderSize(file);
        }
        // Details are shown from the UI thread once the size is known.
        explorer.runOnUiThread(new FolderSizeDoneRunnable(this, applyChmod, permissions, file));
    }
}
