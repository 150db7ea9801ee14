/*
 * Extracts an archive on a worker thread and stores the outcome in a shared AtomicBoolean. It then
 * posts ExtractArchiveDoneRunnable to the UI thread, which closes the progress dialog and shows
 * the result.
 */
package com.lantetro.explorer.gui;

import android.os.Looper;

import com.lantetro.explorer.logic.ArchiveExtractor;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

final class ExtractArchiveTask implements Runnable {
    /**
     * Only this file's name is used; the folder field supplies the directory that holds it.
     */
    private final File file;
    final LanteTroExplorer explorer;
    private final String folder;
    private final AtomicBoolean success;
    private final String destination;

    /**
     * folder is the one that holds the archive; the extractor opens folder/name.
     */
    ExtractArchiveTask(final LanteTroExplorer explorer, final File file,
            final String folder, final String destination, final AtomicBoolean success) {
        this.explorer = explorer;
        this.file = file;
        this.folder = folder;
        this.destination = destination;
        this.success = success;
    }

    @Override
    public void run() {
        // Throws if this thread already owns a Looper, so the task must run on a thread without
        // one.
        Looper.prepare();
        // The archive's name and the folder that holds it are passed apart.
        ArchiveExtractor extractor = new ArchiveExtractor(file.getName(), folder, destination);
        try {
            extractor.extract();
            success.set(true);
        } catch (final Exception e) {
            e.printStackTrace();
            success.set(false);
        }
        // Posted whether extract succeeded or threw, so the UI side always gets the outcome once
        // this line is reached.
        explorer.runOnUiThread(new ExtractArchiveDoneRunnable(this, success));
    }
}
