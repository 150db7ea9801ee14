package com.lantetro.explorer.gui;

import android.app.AlertDialog;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.lantetro.explorer.R;

import java.io.File;

/**
 * Drives the multi-select contextual action bar. Every selection is tracked three ways at once:
 * adapter positions, selectionCount, and one backing list picked by the path label prefix. Local
 * paths use clipboardFiles, Drive uses driveFiles, Dropbox uses dropboxFiles. All three must
 * change together or counts and lists drift apart.
 */
final class ActionModeCallback implements AbsListView.MultiChoiceModeListener {

    final LanteTroExplorer explorer;

    ActionModeCallback(final LanteTroExplorer explorer) {
        this.explorer = explorer;
    }

    // Called when the action mode is created; the list starts it on the first check
    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
        // Inflate a menu resource providing context menu items
        MenuInflater inflater = explorer.getMenuInflater();
        // The menu depends on where the current path points; Drive and Dropbox get their own item
        // sets.
        if (explorer.pathView.getText().toString().startsWith("Drive")) {
            inflater.inflate(R.menu.contextualdrive, menu);
        } else if (explorer.pathView.getText().toString().startsWith("Dropbox")) {
            inflater.inflate(R.menu.contextualdropbox, menu);
        } else {
            inflater.inflate(R.menu.contextual, menu);
        }
        // multiSelectMode stays set for the explorer after the action mode is created.
        explorer.multiSelectMode = true;
        return true;
    }

    // Called each time the action mode is shown. Always called after onCreateActionMode, but
    // may be called multiple times if the mode is invalidated.
    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        return false; // Return false if nothing is done
    }

    // Called when the user selects a contextual menu item
    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        switch (item.getItemId()) {
            // Select all rebuilds clipboardFiles from scratch. Only local paths are added,
            // whatever the current location.
            case R.id.contextSelectAll: //select all choice
                //clear the clipboard and add all the files in dir to it
                explorer.clipboardFiles.clear();
                explorer.fileAdapter.clearChecked();
                int itemCount = explorer.countVisibleFiles();
                // Positions 1 through countVisibleFiles() are selected; position 0 is not, e.g. 4
                // visible files selects 1, 2, 3 and 4.
                for (int position = 1; position <= itemCount; position++) {
                    explorer.fileAdapter.checkItem(position); //add it to selected files
                    File file = new File(explorer.pathList.get(position));
                    explorer.clipboardFiles.add(file);
                }
                // Marks a select-all, so the next uncheck of a selected item ends the whole
                // selection instead of removing one entry.
                explorer.selectAllActive = true;
                // The count is replaced, not incremented, so earlier individual selections do not
                // add to it.
                explorer.selectionCount = itemCount;
                mode.setTitle(explorer.selectionCount + " Selected");
                break;
            case R.id.contextMultiDelete:
                final AlertDialog deleteAlert = new AlertDialog.Builder(explorer).create();
                deleteAlert.setTitle("Delete Files");
                deleteAlert.setIcon(android.R.drawable.ic_dialog_alert);
                // Paths are copied into an array now, so the delete uses the files selected when
                // the dialog opened, even if clipboardFiles changes later.
                final String[] targetPath = new String[explorer.clipboardFiles.size()];
                int i = 0;
                for (File path : explorer.clipboardFiles) {
                    targetPath[i] = path.getAbsolutePath();
                    i++;
                }
                deleteAlert.setMessage("Are you sure you want to delete selected files");
                deleteAlert.setButton("Yes", new DeleteConfirmClickListener(this, targetPath));
                deleteAlert.setButton2("No", new DismissDeleteDialogListener(this, deleteAlert));

                // show() does not block, so the lines below close the action mode while the user
                // is still deciding.
                deleteAlert.show();
                explorer.fileAdapter.clearChecked();
                mode.finish(); // Action picked, so close the CAB
                explorer.selectToggle.setChecked(false);
                explorer.fileListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                explorer.cancelSelectionLayout.setVisibility(View.GONE);
                break;
            case R.id.contextMultiCopy:
                explorer.fileAdapter.clearChecked();
                mode.finish(); // Action picked, so close the CAB
                explorer.selectToggle.setChecked(false);
                explorer.cancelSelectionLayout.setVisibility(View.GONE);
                //Copy feature.
                explorer.startMultiCopyMode();
                explorer.actionMode = explorer.startActionMode(explorer.actionCallback);
                break;
            case R.id.contextMultiMove:
                explorer.fileAdapter.clearChecked();
                mode.finish(); // Action picked, so close the CAB
                explorer.selectToggle.setChecked(false);
                explorer.cancelSelectionLayout.setVisibility(View.GONE);
                //Move feature.
                explorer.startMultiMoveMode();
                explorer.actionMode = explorer.startActionMode(explorer.actionCallback);
                break;
            // Unlike copy and move, sending leaves selection mode entirely and resets the
            // selection.
            case R.id.contextMultiSend:
                explorer.fileAdapter.clearChecked();
                mode.finish(); // Action picked, so close the CAB
                explorer.selectToggle.setChecked(false);
                explorer.cancelSelectionLayout.setVisibility(View.GONE);
                //send method
                explorer.sendSelectedFiles();
                explorer.fileListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                explorer.resetSelection();
                break;
            case R.id.contextMultiCompress:
                final LayoutInflater factory = LayoutInflater.from(explorer);
                // The new-folder layout is reused here; its name field becomes the archive name
                // field.
                final View newFolderDialog = factory.inflate(R.layout.dialog_new_folder, null);
                explorer.zipNameEdit = (EditText) newFolderDialog.findViewById(R.id.foldername);
                explorer.zipNameEdit.setText("");
                new AlertDialog.Builder(explorer).setTitle(R.string.addName).setIcon(android.R.drawable.ic_dialog_alert)
                        .setView(newFolderDialog)
                        .setPositiveButton(android.R.string.ok, new CompressConfirmClickListener(this))
                        .setNegativeButton(android.R.string.cancel, new CancelCompressClickListener(this))
                        .show();

                // The action mode closes while the name dialog is open. clipboardFiles is not
                // cleared, which the compress confirm listener reads.
                explorer.fileAdapter.clearChecked();
                mode.finish(); // Action picked, so close the CAB
                explorer.selectToggle.setChecked(false);
                explorer.cancelSelectionLayout.setVisibility(View.GONE);
                explorer.fileListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                break;
            case R.id.contextMultiDeleteDrive:
                final AlertDialog deleteDriveAlert = new AlertDialog.Builder(explorer).create();
                deleteDriveAlert.setTitle("Delete Files");
                deleteDriveAlert.setIcon(android.R.drawable.ic_dialog_alert);
                deleteDriveAlert.setMessage("Are you sure you want to delete selected files");
                // Unlike the local delete, no path snapshot is passed to the listener.
                deleteDriveAlert.setButton("Yes", new DeleteDriveClickListener(this));
                deleteDriveAlert.setButton2("No", new DismissDriveDeleteDialogListener(this, deleteDriveAlert));
                deleteDriveAlert.show();
                explorer.fileAdapter.clearChecked();
                mode.finish(); // Action picked, so close the CAB
                explorer.selectToggle.setChecked(false);
                explorer.fileListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                explorer.cancelSelectionLayout.setVisibility(View.GONE);
                break;
            case R.id.contextMultiCopyDrive:
                // Set first, so the flag is already true when startMultiCopyMode() runs.
                explorer.driveCopyPending = true;
                explorer.fileAdapter.clearChecked();
                mode.finish(); // Action picked, so close the CAB
                explorer.selectToggle.setChecked(false);
                explorer.cancelSelectionLayout.setVisibility(View.GONE);
                //Copy feature.
                explorer.startMultiCopyMode();
                explorer.actionMode = explorer.startActionMode(explorer.actionCallback);
                break;
            case R.id.contextMultiDeleteDropbox:
                final AlertDialog deleteDropboxAlert = new AlertDialog.Builder(explorer).create();
                deleteDropboxAlert.setTitle("Delete Files");
                deleteDropboxAlert.setIcon(android.R.drawable.ic_dialog_alert);
                deleteDropboxAlert.setMessage("Are you sure you want to delete selected files");
                deleteDropboxAlert.setButton("Yes", new DeleteDropboxClickListener(this));
                deleteDropboxAlert.setButton2("No", new DismissDropboxDeleteDialogListener(this, deleteDropboxAlert));
                deleteDropboxAlert.show();
                explorer.fileAdapter.clearChecked();
                mode.finish(); // Action picked, so close the CAB
                explorer.selectToggle.setChecked(false);
                explorer.fileListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                explorer.cancelSelectionLayout.setVisibility(View.GONE);
                break;
            case R.id.contextMultiCopyDropbox:
                // Set before startMultiCopyMode() runs, like the Drive copy flag.
                explorer.dropboxCopyPending = true;
                explorer.fileAdapter.clearChecked();
                mode.finish(); // Action picked, so close the CAB
                explorer.selectToggle.setChecked(false);
                explorer.cancelSelectionLayout.setVisibility(View.GONE);
                explorer.startMultiCopyMode();
                explorer.actionMode = explorer.startActionMode(explorer.actionCallback);
                break;
            default:
                break;
        }
        return false;
    }

    // Called when the user exits the action mode
    @Override
    public void onDestroyActionMode(final ActionMode mode) {
        // Only the adapter's selection is cleared here. selectionCount and the backing lists are
        // left as they are.
        explorer.fileAdapter.clearChecked();
    }

    @Override
    public void onItemCheckedStateChanged(final ActionMode actmode, final int position, final long id, final boolean checked) {
        // The toggle follows the adapter's own selection state, not the checked argument. A
        // position already selected is never added twice to a backing list. checked only matters
        // for the select-all exit below.
        // Position 0 of a local listing is the "../" row and is not taken, as in onListItemClick;
        // Drive and Dropbox listings have no such row.
        if (position == 0 && !explorer.pathView.getText().toString().startsWith("Drive")
                && !explorer.pathView.getText().toString().startsWith("Dropbox")) {
            return;
        }
        if (!explorer.fileAdapter.isChecked(position)) {
            if (explorer.pathView.getText().toString().startsWith("Drive") == true) {
                final com.google.api.services.drive.model.File file =
                        explorer.driveFileList.get(position);
                // Drive folders are recognised by the Google Apps folder MIME type and refused.
                // The position is not selected and the count is unchanged.
                if (!file.getMimeType().equals("application/vnd.google-apps.folder")) {
                    explorer.driveFiles.add(file);
                    explorer.fileAdapter.checkItem(position);
                    explorer.selectionCount += 1;
                } else {
                    explorer.showToast("Folder selection is not supported");
                }
            } else if (explorer.pathView.getText().toString().startsWith("Dropbox") == true) {
                final com.dropbox.client2.DropboxAPI.Entry selected = explorer.dropboxEntries.get(position);
                // Dropbox folders are refused with the same message as Drive folders.
                if (!selected.isDir) {
                    explorer.dropboxFiles.add(selected);
                    explorer.fileAdapter.checkItem(position);
                    explorer.selectionCount += 1;
                } else {
                    explorer.showToast("Folder selection is not supported");
                }
            }
            else {
                //item is seen for the first time
                //find the current file and add to clipboard
                final File file = new File(explorer.pathList.get(explorer.pathIndex(position)));
                // The File is built from pathList, so a later removal matches it by path equality.
                explorer.clipboardFiles.add(file);
                //add it to selected files
                explorer.fileAdapter.checkItem(position);
                explorer.selectionCount += 1;
            }
            //checking for duplicate
        } else {
            // After a select-all, unchecking any selected item abandons the whole selection rather
            // than removing just that entry.
            if (explorer.selectAllActive && !checked) {
                explorer.fileAdapter.clearChecked();
                actmode.finish(); // Selection ended, so close the CAB
                explorer.selectToggle.setChecked(false);
                explorer.cancelSelectionLayout.setVisibility(View.GONE);
                explorer.fileListView.setItemsCanFocus(true);
                explorer.fileListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                explorer.resetSelection();
            } else {
                // Decremented before the backing list entry is removed, so the zero check below
                // sees the new count.
                explorer.selectionCount -= 1;
                if (explorer.pathView.getText().toString().startsWith("Drive") == true) {
                final com.google.api.services.drive.model.File file =
                        explorer.driveFileList.get(position);
                explorer.driveFiles.remove(file);
            } else if (explorer.pathView.getText().toString().startsWith("Dropbox") == true) {
                final com.dropbox.client2.DropboxAPI.Entry selected = explorer.dropboxEntries.get(position);
                explorer.dropboxFiles.remove(selected);
            }
            else {
                //find the current file and remove it from clipboard
                final File file = new File(explorer.pathList.get(explorer.pathIndex(position)));
                // A new File with the same path equals the stored one, so remove() finds it.
                explorer.clipboardFiles.remove(file);
            }
            //removing the checked-item position
            explorer.fileAdapter.uncheckItem(position);
            // When the last item is deselected, the mode closes and every backing list is emptied
            // so no stale entries remain.
            if (explorer.selectionCount == 0) {
                explorer.fileAdapter.clearChecked();
                actmode.finish(); // Selection ended, so close the CAB
                explorer.selectToggle.setChecked(false);
                explorer.cancelSelectionLayout.setVisibility(View.GONE);
                explorer.fileListView.setItemsCanFocus(true);
                explorer.fileListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                if (explorer.pathView.getText().toString().startsWith("Drive") == true) {
                    explorer.driveFiles.clear();
                }
                if (explorer.pathView.getText().toString().startsWith("Dropbox") == true) {
                    explorer.dropboxFiles.clear();
                }
                explorer.clipboardFiles.clear();
                explorer.selectAllActive = false;
            }
        }
            // Cleared after any toggle of an already selected item, so the select-all exit applies
            // at most once. Selecting a new item leaves it set.
            explorer.selectAllActive = false;
    }
    actmode.setTitle(explorer.selectionCount + " Selected");
}
}
