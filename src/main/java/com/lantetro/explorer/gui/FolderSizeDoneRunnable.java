/*
 * Finishes a folder-size request on the UI thread by closing the progress dialog, optionally
 * changing permissions through RootFileUtils.runCommand, and then showing the file's details.
 * FolderSizeTask queues it and passes the chmod flag and mode through, and the explorer is reached
 * through the task field.
 */
package com.lantetro.explorer.gui;

import com.lantetro.explorer.logic.RootFileUtils;

import java.io.File;

final class FolderSizeDoneRunnable implements Runnable {

    private final boolean applyChmod;
    private final String permissions;
    private final File file;
    final FolderSizeTask task;

    FolderSizeDoneRunnable(final FolderSizeTask task,
            final boolean applyChmod, final String permissions, final File file) {
        this.task = task;
        this.applyChmod = applyChmod;
        this.permissions = permissions;
        this.file = file;
    }

    @Override
    public void run() {
        task.explorer.progressDialog.dismiss();
        // chmod runs before showDetails, so the details appear after the permission change.
        if (applyChmod) {
            // Both the mode and the path are quoted, so a path with spaces such as /sdcard/My
            // Files stays one argument; permissions must be non-null here, since shellQuote calls
            // replace on it.
            RootFileUtils.runCommand(new com.stericson.RootTools.execution.CommandCapture("chmod " + shellQuote(permissions) + " "
                    + shellQuote(file.getAbsolutePath())));
        }
        task.explorer.showDetails(file);
    }

    /**
     * Wraps a value in single quotes so the shell reads it as one word. Each embedded quote
     * becomes '\'', e.g. it's becomes 'it'\''s'.
     */
    private static String shellQuote(final String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
