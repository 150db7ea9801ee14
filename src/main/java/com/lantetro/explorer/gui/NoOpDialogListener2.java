package com.lantetro.explorer.gui;

import android.content.DialogInterface;

/**
 * Does nothing on click; the dialog's own button handling dismisses it.
 */
final class NoOpDialogListener2 implements DialogInterface.OnClickListener {
    final LanteTroExplorer explorer;

    NoOpDialogListener2(LanteTroExplorer explorer) {
        this.explorer = explorer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
