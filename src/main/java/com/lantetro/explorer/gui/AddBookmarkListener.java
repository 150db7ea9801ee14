/*
 * Handles the confirm button of an add-bookmark dialog by reading the name and path fields and
 * storing the bookmark through Bookmarks only when the path exists on disk. Afterwards the list is
 * reloaded and the soft keyboard is toggled. The Bookmarks activity serves as the Toast context
 * and owns the input method manager.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

final class AddBookmarkListener implements DialogInterface.OnClickListener {
    final Bookmarks bookmarks;
    private final EditText nameField;
    private final EditText pathField;

    AddBookmarkListener(Bookmarks bookmarks, EditText nameField, EditText pathField) {
        this.bookmarks = bookmarks;
        this.nameField = nameField;
        this.pathField = pathField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String name = this.nameField.getText().toString();
        String path = this.pathField.getText().toString();
        // A missing path shows a message and stores nothing, but the list reload and keyboard
        // toggle below still run.
        if (new File(path).exists()) {
            Bookmarks.addBookmark(this.bookmarks, name, path);
            Toast.makeText(this.bookmarks, "Bookmark added", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.bookmarks, "Directory doesn't exists!", Toast.LENGTH_SHORT).show();
        }
        this.bookmarks.loadBookmarks();
        // Toggling with SHOW_FORCED matches the call made by every other bookmark dialog button.
        this.bookmarks.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
