/*
 * Dialog button listener for the Bookmarks screen that only toggles the soft keyboard with
 * SHOW_FORCED; the dialog's own dismissal is unchanged.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardListener implements DialogInterface.OnClickListener {
    final Bookmarks bookmarks;

    HideKeyboardListener(Bookmarks bookmarks) {
        this.bookmarks = bookmarks;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.bookmarks.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
