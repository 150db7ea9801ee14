/*
 * Runs one file operation off the UI thread, chosen by the mode given at construction: paste (1),
 * copy or open from Drive (2), delete (3), load a Drive listing (4), load a Dropbox folder (5),
 * copy or open from Dropbox (6), cloud rename (7), cloud folder (8) and cloud file (9).
 * onPreExecute shows a progress dialog for the mode. doInBackground reads selections and paths
 * from the LanteTroExplorer activity and records status codes in fields, and onPostExecute reads
 * them on the UI thread to toast, reset selection and dismiss. The backend is picked by pathView's
 * text prefix, "Drive" or "Dropbox", otherwise local. Status 0 means success and -1 failure.
 */
package com.lantetro.explorer.gui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ListView;

import com.lantetro.explorer.logic.DropboxFileTransfer;
import com.lantetro.explorer.logic.RootFileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The String parameters are paths, and the ArrayList result is always null, so callers see
 * outcomes only through the fields below.
 */
final class FileOperationTask extends AsyncTask<String, Void, ArrayList<String>> {
    /**
     * Outcome of modes 1, 2 and 6, starting at 0. Multi-item loops only ever set it to -1, so it
     * stays 0 only if every item succeeded.
     */
    private int result;
    /**
     * Outcome of mode 3, using the same 0/-1 convention.
     */
    private int deleteResult;
    final LanteTroExplorer explorer;
    /**
     * Outcome of mode 9 (new file).
     */
    private int fileResult;
    /**
     * Outcome of mode 8 (new folder).
     */
    private int folderResult;
    /**
     * Temp-dir file written when a Drive or Dropbox open is pending; onPostExecute opens it if the
     * download returned 0.
     */
    private File downloadedFile;
    private int mode;
    /**
     * Created in onPreExecute for modes 0 to 7 and left null for modes 8 and 9, whose post-execute
     * branches never dismiss it.
     */
    private ProgressDialog progressDialog;
    private int renameResult;
    private int pending;

    FileOperationTask(LanteTroExplorer explorer, int mode) {
        this.pending = 0;
        this.explorer = explorer;
        this.mode = mode;
    }

    /**
     * The byte argument is ignored.
     */
    FileOperationTask(LanteTroExplorer explorer, int mode, byte unused) {
        this(explorer, mode);
    }

    @Override
    protected final ArrayList<String> doInBackground(String[] paths) {
        // Runs on the background thread; the returned value is always null.
        return executeOperation(paths);
    }

    @Override
    protected final void onPostExecute(ArrayList<String> list) {
        // Runs on the UI thread after doInBackground; each branch reports from the status field
        // its mode wrote.
        switch (this.mode) {
            case 1:
                if (!this.explorer.pathView.getText().toString().startsWith("Drive")) {
                    // Clipboard and multi-select are cleared here after a non-Drive paste; after a
                    // Drive paste, resetSelection below clears them.
                    if ((this.explorer.clipboardFiles != null) && (!this.explorer.clipboardFiles.isEmpty())) {
                        this.explorer.clipboardFiles.clear();
                    }
                    if (this.explorer.multiSelectMode) {
                        // Choice mode is reset only when multi-select was on, but the flag is then
                        // cleared unconditionally.
                        this.explorer.fileListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                    }
                    this.explorer.multiSelectMode = false;
                }
                if (this.result == 0) {
                    this.explorer.showToast("File successfully copied and pasted");
                } else {
                    this.explorer.showToast("Copy operation failed");
                }
                this.explorer.resetSelection();
                this.progressDialog.dismiss();
                break;
            case 2:
                // A destination outside Drive means the Drive items were downloaded into the local
                // directory, so both local and Drive selection state are reset.
                if (!this.explorer.pathView.getText().toString().startsWith("Drive")) {
                    if ((this.explorer.clipboardFiles != null) && (!this.explorer.clipboardFiles.isEmpty())) {
                        this.explorer.clipboardFiles.clear();
                    }
                    if (this.explorer.multiSelectMode) {
                        this.explorer.fileListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                    }
                    this.explorer.multiSelectMode = false;
                    // The local reset leaves the Drive selection; a later open would copy it.
                    this.explorer.driveFiles.clear();
                    this.explorer.resetSelection();
                } else if (this.explorer.driveOpenPending) {
                    // When opening, the file downloaded to tempDir is opened and no copy message
                    // is shown; a failed download opens nothing and shows the failure.
                    if (this.result == 0)
                        this.explorer.openFile(this.downloadedFile, 0);
                } else {
                    this.explorer.resetSelection();
                }
                if (this.explorer.driveOpenPending != true || this.result != 0)
                    if (this.result == 0) {
                        this.explorer.showToast("File successfully copied and pasted");
                    } else {
                        this.explorer.showToast("Copy operation failed");
                    }
                this.progressDialog.dismiss();
                // clearDriveOpenPending runs before driveCopyPending is cleared, on both the open
                // and copy paths.
                this.explorer.clearDriveOpenPending();
                // driveCopyPending is cleared whatever the result, so the next Drive action starts
                // from a clean state.
                this.explorer.driveCopyPending = false;
                break;

            case 3:
                // Only a non-Drive delete with a non-empty clipboard clears it, and multi-select
                // is turned off here without changing the list's choice mode.
                if ((!this.explorer.pathView.getText().toString().startsWith("Drive"))
                        && (this.explorer.clipboardFiles != null) && (!this.explorer.clipboardFiles.isEmpty())) {
                    this.explorer.clipboardFiles.clear();
                    this.explorer.multiSelectMode = false;
                }
                // resetSelection runs for every delete backend, unlike the clipboard clearing
                // above.
                this.explorer.resetSelection();
                // After a multi-delete, deleteResult is -1 when any item failed.
                if (this.deleteResult == 0)
                    this.explorer.showToast(" Delete successfull !");
                else {
                    this.explorer.showToast("Delete operation failed");
                }
                this.progressDialog.dismiss();
                break;

            case 4:
                // Display only; the network query already ran in doInBackground.
                this.explorer.showDriveFiles(this.explorer.driveFileList);
                this.progressDialog.dismiss();
                break;

            case 5:
                // The folder was loaded in doInBackground for dropboxPath; this branch only shows
                // it.
                this.explorer.showDropboxFiles();
                this.progressDialog.dismiss();
                break;

            case 6:
                // Outside Dropbox, items were downloaded locally. Unlike mode 2, the clipboard is
                // not cleared here.
                if (!this.explorer.pathView.getText().toString().startsWith("Dropbox")) {
                    if (this.explorer.multiSelectMode) {
                        this.explorer.fileListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                    }
                    this.explorer.multiSelectMode = false;
                    // The local reset leaves the Dropbox selection; a later open would copy it.
                    this.explorer.dropboxFiles.clear();
                    this.explorer.resetSelection();
                } else if (this.explorer.dropboxOpenPending) {
                    if (this.result == 0)
                        this.explorer.openFile(this.downloadedFile, 0);
                } else {
                    this.explorer.resetSelection();
                }
                // As in mode 2, a successful open stays silent and every other outcome is
                // reported.
                if (!this.explorer.dropboxOpenPending || this.result != 0) {
                    if (this.result == 0) {
                        this.explorer.showToast("File successfully copied and pasted");
                    } else {
                        this.explorer.showToast("Copy operation failed");
                    }
                }
                this.progressDialog.dismiss();
                this.explorer.clearDropboxOpenPending();
                this.explorer.dropboxCopyPending = false;
                break;

            case 7:
                if (this.renameResult == 0) {
                    this.explorer.showToast("File successfully renamed");
                } else {
                    this.explorer.showToast("Rename operation failed");
                }
                this.progressDialog.dismiss();
                this.explorer.resetSelection();
                break;

            // Modes 8 and 9 created no progress dialog in onPreExecute, so their branches dismiss
            // none.
            case 8:
                if (this.folderResult == 0) {
                    this.explorer.showToast("Folder created successfully");
                } else {
                    this.explorer.showToast("Folder couldn't be created");
                }
                this.explorer.resetSelection();
                break;

            case 9:
                if (this.fileResult == 0) {
                    this.explorer.showToast("File created successfully");
                } else {
                    this.explorer.showToast("File couldn't be created");
                }
                this.explorer.resetSelection();
                break;

            default:
                break;
        }
    }

    @Override
    protected final void onPreExecute() {
        LanteTroExplorer activity = this.explorer;
        // Every dialog is indeterminate. Where setCancelable(false) follows, it overrides the
        // cancelable argument of show, so only modes 0 and 7 can be cancelled with Back.
        switch (this.mode) {
            case 1:
                this.progressDialog = ProgressDialog.show(activity, "Please wait", "Copying Files...", true, true);
                this.progressDialog.setCancelable(false);
                break;

            case 0:
                this.progressDialog = ProgressDialog.show(activity, "Please wait", "Searching current file system...", true, true);
                break;

            case 2:
                // driveOpenPending is read here and again in onPostExecute, so it must be set
                // before execute and stay set until clearDriveOpenPending runs.
                if (this.explorer.driveOpenPending != true) {
                    this.progressDialog = ProgressDialog.show(activity, "Please wait", "Copying files...", true, false);
                    this.progressDialog.setCancelable(false);
                } else {
                    this.progressDialog = ProgressDialog.show(activity, "Please wait", "Opening...", true, false);
                    this.progressDialog.setCancelable(false);
                }
                break;

            case 3:
                this.progressDialog = ProgressDialog.show(activity, "Please wait", "Deleting files...", true, false);
                this.progressDialog.setCancelable(false);
                break;

            case 4:
                this.progressDialog = ProgressDialog.show(activity, "Please wait", "Loading...", true, true);
                this.progressDialog.setCancelable(false);
                break;

            case 5:
                this.progressDialog = ProgressDialog.show(activity, "Please wait", "Loading...", true, true);
                this.progressDialog.setCancelable(false);
                break;

            case 6:
                if (!this.explorer.dropboxOpenPending) {
                    this.progressDialog = ProgressDialog.show(activity, "Please wait", "Copying files...", true, false);
                    this.progressDialog.setCancelable(false);
                } else {
                    this.progressDialog = ProgressDialog.show(activity, "Please wait", "Opening...", true, false);
                    this.progressDialog.setCancelable(false);
                }
                break;

            case 7:
                this.progressDialog = ProgressDialog.show(activity, "Please wait", "Renaming...", true, true);
                break;

            default:
                break;
        }
    }

    /**
     * Does the mode's work and records the outcome in the status fields; paths is read only by
     * local paste (mode 1) and local delete (mode 3).
     */
    private ArrayList<String> executeOperation(String[] paths) {
        // In a multi-item local paste, paths[0] is the destination folder, so the sources start at
        // index 1.
        int start = 1;
        // Walks multi-selection lists from 0.
        int index = 0;
        switch (this.mode) {
            case 1: {
                int length = paths.length;
                // A non-empty clipboard means a multi-item paste; otherwise the single source is
                // contextFile for cloud targets or paths[0] locally.
                if (this.explorer.clipboardFiles.size() > 0) {
                    if (this.explorer.pathView.getText().toString().startsWith("Drive")) {
                        // Each clipboard file is uploaded separately; a nonzero return marks the
                        // paste failed, but later files still upload.
                        for (int k = 0; k < this.explorer.clipboardFiles.size(); k++) {
                            if (this.explorer.uploadToDrive(this.explorer.clipboardFiles.get(k)) != 0)
                                this.result = -1;
                        }
                    } else if (!this.explorer.pathView.getText().toString().startsWith("Dropbox")) {
                        // Example: paths {"/sdcard/b", "/sdcard/a/x.txt"} copies x.txt into
                        // /sdcard/b; on a move, the source is deleted because its parent /sdcard/a
                        // differs from /sdcard/b.
                        for (; start < length; start++) {
                            int copied = -1;
                            try {
                                // An exception counts as a failed item. Any failed item fails the
                                // whole paste.
                                copied = RootFileUtils.copyEntry(paths[start], paths[0], LanteTroExplorer.movePending);
                            } catch (Exception e) {
                            }
                            if (copied != 0)
                                this.result = -1;
                            // on a move, remove the source unless it was pasted into its own folder
                            // or the copy failed
                            if ((LanteTroExplorer.movePending) && (copied == 0) && (!paths[0].equals(paths[start].substring(0, paths[start].lastIndexOf("/")))))
                                RootFileUtils.deleteFile(paths[start]);
                        }
                    } else {
                        // Each clipboard file is uploaded under its own name into dropboxPath. The
                        // second DropboxFileTransfer argument is null for uploads and the remote
                        // path for downloads.
                        for (int k = 0; k < this.explorer.clipboardFiles.size(); k++)
                            if (new DropboxFileTransfer(this.explorer.dropboxSession, null, this.explorer.dropboxPath, this.explorer.clipboardFiles.get(k).getName()).upload(this.explorer.clipboardFiles.get(k)) != 0)
                                this.result = -1;
                    }
                } else if (this.explorer.pathView.getText().toString().startsWith("Drive")) {
                    // A single paste to Drive uploads contextFile, and paths is not read.
                    this.result = this.explorer.uploadToDrive(this.explorer.contextFile);
                } else if (this.explorer.pathView.getText().toString().startsWith("Dropbox")) {
                    this.result = new DropboxFileTransfer(this.explorer.dropboxSession, null, this.explorer.dropboxPath, this.explorer.contextFile.getName().toString()).upload(this.explorer.contextFile);
                } else {
                    try {
                        // A single local paste reverses the multi-item layout: paths[0] is the
                        // source and paths[1] the destination.
                        this.result = RootFileUtils.copyEntry(paths[0], paths[1], LanteTroExplorer.movePending);
                    } catch (Exception e) {
                        this.result = -1;
                    }
                    // The move check compares the source's parent with pathView's text, not with
                    // paths[1]. A failed copy keeps the source.
                    if ((LanteTroExplorer.movePending) && (this.result == 0) && (!this.explorer.pathView.getText().toString().equals(paths[0].substring(0, paths[0].lastIndexOf("/")))))
                        RootFileUtils.deleteFile(paths[0]);
                }
                // movePending is static and is cleared once the branches above finish, success or
                // not, so the next paste copies unless a new move is requested.
                LanteTroExplorer.movePending = false;
                break;
            }
            case 2:
                // A multi-selection in driveFiles takes priority over both a pending open and
                // driveSelectedItem.
                if (this.explorer.driveFiles.size() > 0) {
                    for (; index < this.explorer.driveFiles.size(); index++) {
                        try {
                            if (this.explorer.pathView.getText().toString().startsWith("Drive")) {
                                // Inside Drive, a server-side copy named Copy_Of_ plus the title
                                // is made in driveParentId. Elsewhere, the file is downloaded into
                                // currentDir under its Drive title, overwriting any local file of
                                // that name.
                                if (RootFileUtils.copyDriveFile(LanteTroExplorer.driveService, this.explorer.driveFiles.get(index).getId(), "Copy_Of_" + this.explorer.driveFiles.get(index).getTitle(), this.explorer.driveParentId) != 0)
                                    this.result = -1;
                            } else {
                                File file = new File(this.explorer.currentDir.getAbsolutePath(), this.explorer.driveFiles.get(index).getTitle());
                                if (RootFileUtils.copyStream(LanteTroExplorer.downloadDriveStream(LanteTroExplorer.driveService, this.explorer.driveFiles.get(index)), new FileOutputStream(file)) != 0)
                                    this.result = -1;
                            }
                        } catch (Exception e) {
                            // Any exception, such as a download with no stream, fails the item.
                            this.result = -1;
                        }
                    }
                    break;
                }
                try {
                    if (this.explorer.driveOpenPending) {
                        // If tempDir cannot be made, opening the FileOutputStream throws, and the
                        // catch below sets result to -1.
                        if (!this.explorer.tempDir.exists())
                            this.explorer.tempDir.mkdirs();
                        // An open downloads driveSelectedFile, while the copy paths below use
                        // driveSelectedItem.
                        this.downloadedFile = new File(this.explorer.tempDir.getAbsolutePath(), this.explorer.driveSelectedFile.getTitle());
                        this.result = RootFileUtils.copyStream(LanteTroExplorer.downloadDriveStream(LanteTroExplorer.driveService, this.explorer.driveSelectedFile), new FileOutputStream(this.downloadedFile));
                        break;
                    }
                    // Viewing Drive makes a server-side copy; any other view downloads into
                    // currentDir.
                    if (this.explorer.pathView.getText().toString().startsWith("Drive")) {
                        this.result = RootFileUtils.copyDriveFile(LanteTroExplorer.driveService, this.explorer.driveSelectedItem.getId(), "Copy_Of_" + this.explorer.driveSelectedItem.getTitle(), this.explorer.driveParentId);
                        break;
                    }
                    File file = new File(this.explorer.currentDir.getAbsolutePath(), this.explorer.driveSelectedItem.getTitle());
                    this.result = RootFileUtils.copyStream(LanteTroExplorer.downloadDriveStream(LanteTroExplorer.driveService, this.explorer.driveSelectedItem), new FileOutputStream(file));
                    break;
                } catch (Exception e) {
                    this.result = -1;
                    break;
                }
            case 3: {
                // Delete targets the backend shown in pathView, and within each backend a
                // non-empty multi-selection wins over the single selected item.
                if (this.explorer.pathView.getText().toString().startsWith("Drive")) {
                    if (this.explorer.driveFiles.size() > 0) {
                        for (; index < this.explorer.driveFiles.size(); index++) {
                            try {
                                // A failed item is skipped and later items are still attempted.
                                // Any failed item fails the whole delete.
                                if (RootFileUtils.deleteDriveFile(LanteTroExplorer.driveService, this.explorer.driveFiles.get(index).getId()) != 0)
                                    this.deleteResult = -1;
                            } catch (Exception e) {
                                this.deleteResult = -1;
                            }
                        }
                        break;
                    }
                    // Single Drive delete: the status from deleteDriveFile is taken as is.
                    this.deleteResult = RootFileUtils.deleteDriveFile(LanteTroExplorer.driveService, this.explorer.driveSelectedItem.getId());
                    break;
                }
                if (this.explorer.pathView.getText().toString().startsWith("Dropbox")) {
                    if (this.explorer.dropboxFiles.size() > 0) {
                        for (; index < this.explorer.dropboxFiles.size(); index++) {
                            // Folders are deleted with a trailing slash added to their path, files
                            // with their path unchanged.
                            if (this.explorer.dropboxFiles.get(index).isDir) {
                                try {
                                    this.explorer.dropboxSession.delete(this.explorer.dropboxFiles.get(index).path + "/");
                                } catch (com.dropbox.client2.exception.DropboxException e) {
                                    e.printStackTrace();
                                    this.deleteResult = -1;
                                }
                            } else {
                                try {
                                    this.explorer.dropboxSession.delete(this.explorer.dropboxFiles.get(index).path);
                                } catch (com.dropbox.client2.exception.DropboxException e) {
                                    e.printStackTrace();
                                    this.deleteResult = -1;
                                }
                            }
                        }
                        break;
                    }
                    // The single selected Dropbox item follows the same slash rule as the loop
                    // above.
                    if (this.explorer.dropboxSelectedItem.isDir) {
                        try {
                            this.explorer.dropboxSession.delete(this.explorer.dropboxSelectedItem.path + "/");
                            break;
                        } catch (com.dropbox.client2.exception.DropboxException e) {
                            e.printStackTrace();
                            this.deleteResult = -1;
                            break;
                        }
                    }
                    try {
                        this.explorer.dropboxSession.delete(this.explorer.dropboxSelectedItem.path);
                        break;
                    } catch (com.dropbox.client2.exception.DropboxException e) {
                        e.printStackTrace();
                        this.deleteResult = -1;
                        break;
                    }
                }
                // Local delete: with a non-empty clipboard, every entry of paths from index 0 is
                // deleted, so paths holds only sources here; otherwise only paths[0] is deleted.
                int length = paths.length;
                if (this.explorer.clipboardFiles.size() > 0) {
                    for (; index < length; index++) {
                        try {
                            if (RootFileUtils.deleteFile(paths[index]) != 0)
                                this.deleteResult = -1;
                        } catch (Exception e) {
                            this.deleteResult = -1;
                        }
                    }
                    break;
                }
                this.deleteResult = RootFileUtils.deleteFile(paths[0]);
                break;
            }
            case 4:
                try {
                    // The query runs here on the background thread. An IOException leaves
                    // driveFileList unchanged, so onPostExecute shows the previous list.
                    this.explorer.driveFileList = this.explorer.queryDriveFiles(LanteTroExplorer.driveService, this.explorer.driveQuery);
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            case 5:
                // Loads the Dropbox listing for dropboxPath off the UI thread; showDropboxFiles
                // displays it afterwards.
                this.explorer.loadDropboxFolder(this.explorer.dropboxPath);
                break;
            case 6:
                // This has the same shape as mode 2: a multi-selection in dropboxFiles is handled
                // before dropboxSelectedItem.
                if (this.explorer.dropboxFiles.size() > 0) {
                    for (; index < this.explorer.dropboxFiles.size(); index++) {
                        try {
                            if (this.explorer.pathView.getText().toString().startsWith("Dropbox")) {
                                try {
                                    // Inside Dropbox, a server-side copy is placed in dropboxPath
                                    // under the same file name; outside, the item is downloaded
                                    // into currentDir.
                                    this.explorer.dropboxSession.copy(this.explorer.dropboxFiles.get(index).path, this.explorer.dropboxPath + "/" + this.explorer.dropboxFiles.get(index).fileName());
                                } catch (com.dropbox.client2.exception.DropboxException e) {
                                    e.printStackTrace();
                                    this.result = -1;
                                }
                            } else {
                                if (new DropboxFileTransfer(this.explorer.dropboxSession, this.explorer.dropboxFiles.get(index).path, this.explorer.currentDir.getAbsolutePath(), this.explorer.dropboxFiles.get(index).fileName()).download() != 0)
                                    this.result = -1;
                            }
                        } catch (Exception e) {
                            this.result = -1;
                        }
                    }
                    break;
                }
                try {
                    if (this.explorer.dropboxOpenPending) {
                        if (!this.explorer.tempDir.exists())
                            this.explorer.tempDir.mkdirs();
                        // The open target is tempDir plus the file name, the same location the
                        // download below writes to, so onPostExecute opens the downloaded copy.
                        this.downloadedFile = new File(this.explorer.tempDir.getAbsolutePath(), this.explorer.dropboxSelectedItem.fileName());
                        this.result = new DropboxFileTransfer(this.explorer.dropboxSession, this.explorer.dropboxSelectedItem.path, this.explorer.tempDir.getAbsolutePath(), this.explorer.dropboxSelectedItem.fileName()).download();
                        break;
                    }
                    if (this.explorer.pathView.getText().toString().startsWith("Dropbox")) {
                        try {
                            this.explorer.dropboxSession.copy(this.explorer.dropboxSelectedItem.path, this.explorer.dropboxPath + "/" + this.explorer.dropboxSelectedItem.fileName());
                            // copy returned without throwing, so the single copy counts as
                            // success.
                            this.result = 0;
                            break;
                        } catch (com.dropbox.client2.exception.DropboxException e) {
                            e.printStackTrace();
                            this.result = -1;
                            break;
                        }
                    }
                    // The single download goes to the folder named by pathView's text, while the
                    // multi-item loop uses currentDir.
                    this.result = new DropboxFileTransfer(this.explorer.dropboxSession, this.explorer.dropboxSelectedItem.path, this.explorer.pathView.getText().toString(), this.explorer.dropboxSelectedItem.fileName()).download();
                    break;
                } catch (Exception e) {
                    this.result = -1;
                    break;
                }
            case 7:
                // Rename checks only the Dropbox prefix; any other view renames driveSelectedItem
                // in Drive.
                if (this.explorer.pathView.getText().toString().startsWith("Dropbox")) {
                    try {
                        // newCloudName holds the new name for Dropbox as well as Drive. The item is
                        // moved to that name inside dropboxPath.
                        this.explorer.dropboxSession.move(this.explorer.dropboxSelectedItem.path, this.explorer.dropboxPath + "/" + this.explorer.newCloudName);
                        this.renameResult = 0;
                        break;
                    } catch (com.dropbox.client2.exception.DropboxException e) {
                        e.printStackTrace();
                        this.renameResult = -1;
                        break;
                    }
                }
                this.renameResult = RootFileUtils.renameDriveFile(LanteTroExplorer.driveService, this.explorer.driveSelectedItem.getId(), this.explorer.newCloudName);
                break;
            case 8:
                if (this.explorer.pathView.getText().toString().startsWith("Drive")) {
                    // newCloudName is the new folder's name in both backends. Outside Drive, the
                    // Dropbox branch below runs, never the local file system.
                    this.folderResult = RootFileUtils.createDriveFolder(LanteTroExplorer.driveService, this.explorer.newCloudName, this.explorer.driveParentId);
                    break;
                }
                try {
                    // The folder path is dropboxPath, a slash and the name; for example, "/docs"
                    // and "new" give "/docs/new".
                    this.explorer.dropboxSession.createFolder(this.explorer.dropboxPath + "/" + this.explorer.newCloudName);
                    this.folderResult = 0;
                    break;
                } catch (com.dropbox.client2.exception.DropboxException e) {
                    e.printStackTrace();
                    this.folderResult = -1;
                    break;
                }
            case 9:
                if (this.explorer.pathView.getText().toString().startsWith("Drive")) {
                    // Outside Drive, mode 9 stores an empty file in Dropbox.
                    this.fileResult = RootFileUtils.createDriveDocument(LanteTroExplorer.driveService, this.explorer.newCloudName, this.explorer.driveParentId);
                    break;
                }
                try {
                    // Uploads a zero-length stream with length 0 and no parent revision or
                    // progress listener, so the new file is empty.
                    this.explorer.dropboxSession.putFile(this.explorer.dropboxPath + "/" + this.explorer.newCloudName, new ByteArrayInputStream(new byte[0]), 0, null, null);
                    this.fileResult = 0;
                    break;
                } catch (com.dropbox.client2.exception.DropboxException e) {
                    e.printStackTrace();
                    this.fileResult = -1;
                    break;
                }
            default:
                break;
        }
        return null;
    }
}
