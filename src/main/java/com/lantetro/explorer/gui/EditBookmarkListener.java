/*
 * Confirms an edit-bookmark dialog by reading the new name and path. When the path exists, it asks
 * Bookmarks to replace the entry identified by the old name and path captured at construction.
 * Either way, the list is reloaded and the soft keyboard toggled, as in the add dialog.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

final class EditBookmarkListener implements DialogInterface.OnClickListener {
    final Bookmarks bookmarks;
    private final EditText nameField;
    /**
     * oldName and oldPath hold the entry's values from when the dialog opened, so they still
     * locate the entry after the fields are edited.
     */
    private final String oldName;
    private final String oldPath;
    private final EditText pathField;

    EditBookmarkListener(Bookmarks bookmarks, EditText nameField, EditText pathField,
                         String oldName, String oldPath) {
        this.bookmarks = bookmarks;
        this.nameField = nameField;
        this.pathField = pathField;
        this.oldName = oldName;
        this.oldPath = oldPath;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String name = this.nameField.getText().toString();
        String path = this.pathField.getText().toString();
        // A missing path leaves the old entry unchanged and shows a longer message than the add
        // dialog does.
        if (new File(path).exists()) {
            this.bookmarks.replaceEntry(name, path, this.oldName, this.oldPath);
            Toast.makeText(this.bookmarks, "Bookmark edited", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.bookmarks, "Directory doesn't exists! Please check spelling twice.", Toast.LENGTH_LONG).show();
        }
        this.bookmarks.loadBookmarks();
        this.bookmarks.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
