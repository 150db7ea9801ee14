/*
 * Performs the same single action as HideKeyboardListener, toggling the soft keyboard through the
 * Bookmarks activity's input method manager, and adds nothing to the button's default dismissal.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardOnCancelListener implements DialogInterface.OnClickListener {
    final Bookmarks bookmarks;

    HideKeyboardOnCancelListener(Bookmarks bookmarks) {
        this.bookmarks = bookmarks;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.bookmarks.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
