/*
 * Compresses several files into one archive off the UI thread. It stores success or failure in the
 * shared AtomicBoolean and hands that flag to CompressMultipleFilesDoneRunnable on the UI thread.
 */
package com.lantetro.explorer.gui;

import android.os.Looper;

import com.lantetro.explorer.logic.ArchiveCompressor;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * This runnable class used for compression of multiple files
 */
final class CompressMultipleFilesTask implements Runnable {
    private final File[] files;
    final LanteTroExplorer explorer;
    private final AtomicBoolean success;
    private final String archiveName;

    CompressMultipleFilesTask(final LanteTroExplorer explorer, final File[] files,
            final String name, final AtomicBoolean success) {
        this.explorer = explorer;
        this.files = files;
        this.archiveName = name;
        this.success = success;
    }

    @Override
    public void run() {
        // Each thread may hold only one Looper, so running this on a thread that already has one,
        // such as the UI thread, throws here.
        Looper.prepare();
        try {

            new ArchiveCompressor(files, archiveName);
            success.set(true);
        } catch (final Exception e) {
            e.printStackTrace();
            success.set(false);
        }
        // Posted after both success and failure, so the progress dialog is closed whenever run
        // reaches this line.
        explorer.runOnUiThread(new CompressMultipleFilesDoneRunnable(this, success));
    }
}
