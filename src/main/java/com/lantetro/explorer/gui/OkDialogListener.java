/*
 * Stores the FileItemClickListener it is given, unlike its sibling listeners that keep the
 * explorer, but onClick reads neither that listener nor its arguments.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

/**
 * Does nothing on click; the button press alone dismisses the dialog, as with Cancel.
 */
final class OkDialogListener implements DialogInterface.OnClickListener {
    final FileItemClickListener itemClickListener;

    OkDialogListener(FileItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
