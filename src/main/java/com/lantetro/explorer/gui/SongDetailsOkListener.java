/*
 * Supplies the OK listener of the song-details dialog; pressing it changes no explorer state and
 * opens nothing further.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

/**
 * Does nothing on click; the dialog's own button handling dismisses it.
 */
final class SongDetailsOkListener implements DialogInterface.OnClickListener {
    final LanteTroExplorer explorer;

    SongDetailsOkListener(LanteTroExplorer explorer) {
        this.explorer = explorer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
