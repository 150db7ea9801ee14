package com.lantetro.explorer.gui;

import android.content.DialogInterface;

import java.io.File;

final class CompressConfirmClickListener implements DialogInterface.OnClickListener {

    final ActionModeCallback callback;

    CompressConfirmClickListener(final ActionModeCallback callback) {
        this.callback = callback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final DialogInterface d, final int which) {
        // The array keeps clipboardFiles' size, so unreadable files leave null slots. For example,
        // three files with the second unreadable give [a, null, c], and zipFiles receives
        // those nulls.
        final File[] files = new File[callback.explorer.clipboardFiles.size()];
        for (int checker = 0; checker < callback.explorer.clipboardFiles.size(); checker++) {
            if (callback.explorer.clipboardFiles.get(checker).canRead()) {
                files[checker] = callback.explorer.clipboardFiles.get(checker);
            }
        }
        callback.explorer.zipFiles(files);
        // The selection is reset right after the hand-off, without waiting for compression to
        // finish.
        callback.explorer.resetSelection();
    }
}
