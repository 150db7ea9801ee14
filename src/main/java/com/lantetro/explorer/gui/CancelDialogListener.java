/*
 * Click listener for the Cancel button of the unreadable-directory alert; onClick is empty, so the
 * click only closes the dialog.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final FileItemClickListener itemClickListener;

    CancelDialogListener(FileItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
