package com.lantetro.explorer.gui;

import android.os.Looper;

import com.lantetro.explorer.logic.ArchiveExtractor;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

final class ExtractArchiveTask implements Runnable {
    private final File file;
    final LanteTroExplorer explorer;
    private final String password;
    private final AtomicBoolean success;
    private final String destination;

    /**
     * The md5Sum argument is kept as the extractor password.
     */
    ExtractArchiveTask(final LanteTroExplorer explorer, final File file,
            final String md5Sum, final String destination, final AtomicBoolean success) {
        this.explorer = explorer;
        this.file = file;
        this.password = md5Sum;
        this.destination = destination;
        this.success = success;
    }

    @Override
    public void run() {
        Looper.myLooper();
        // Looper.prepare() throws if this thread already has a Looper, so the task must run on a
        // fresh worker thread.
        Looper.prepare();
        // Only the archive's name is passed, not its full path.
        ArchiveExtractor extractor = new ArchiveExtractor(file.getName(), password, destination);
        try {
            extractor.extract();
            success.set(true);
        } catch (final Exception e) {
            e.printStackTrace();
            success.set(false);
        }
        // The outcome is handed to the UI thread for dialog and message handling.
        explorer.runOnUiThread(new ExtractArchiveDoneRunnable(ExtractArchiveTask.this, success));
    }
}
