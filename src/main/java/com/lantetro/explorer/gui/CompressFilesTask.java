/*
 * Builds an archive from the given files on a worker thread. It records the outcome in an
 * AtomicBoolean shared with CompressFilesDoneRunnable, then posts that runnable to the UI thread.
 */
package com.lantetro.explorer.gui;

import android.os.Looper;

import com.lantetro.explorer.logic.ArchiveCompressor;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * This runnable class is for file compression
 */
final class CompressFilesTask implements Runnable {
    private final File[] files;
    private final AtomicBoolean success;
    private final String archiveName;

    final LanteTroExplorer explorer;

    CompressFilesTask(final LanteTroExplorer explorer, final File[] files,
            final String name, final AtomicBoolean success) {
        this.explorer = explorer;
        this.files = files;
        this.archiveName = name;
        this.success = success;
    }

    @Override
    public void run() {
        // Looper.prepare throws if this thread already has a Looper, so run must execute on a
        // thread without one, never the UI thread.
        Looper.prepare();
        try {
            // Constructing ArchiveCompressor is the whole job here; if it throws, the flag is set
            // to false instead of true.
            new ArchiveCompressor(files, archiveName);
            success.set(true);
        } catch (final Exception e) {
            e.printStackTrace();
            success.set(false);
        }
        this.explorer.runOnUiThread(new CompressFilesDoneRunnable(this, success));
    }
}
