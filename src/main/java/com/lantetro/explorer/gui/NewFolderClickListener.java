/*
 * Handles OK in the new-folder dialog. For a Drive or Dropbox path it puts the typed name in
 * newCloudName and starts FileOperationTask with code 8. Otherwise it makes the directory under
 * currentDir through RootFileUtils, shows a toast with the result and resets the selection.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.lantetro.explorer.R;
import com.lantetro.explorer.logic.RootFileUtils;

final class NewFolderClickListener implements DialogInterface.OnClickListener {

    final LanteTroExplorer explorer;
    private final EditText nameInput;

    NewFolderClickListener(final LanteTroExplorer explorer, final EditText nameInput) {
        this.explorer = explorer;
        this.nameInput = nameInput;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final DialogInterface dialog, final int whichButton) {
        // Remote locations are detected by the path label prefix. Drive and Dropbox both pass the
        // typed name through newCloudName with operation code 8.
        if(explorer.pathView.getText().toString().startsWith("Drive")){
            // Assigned before execute, since the task receives no arguments and the name travels
            // only through this field.
            explorer.newCloudName = nameInput.getText().toString();
            new FileOperationTask(explorer, 8).execute();
        } else if(explorer.pathView.getText().toString().startsWith("Dropbox")){
            explorer.newCloudName = nameInput.getText().toString();
            new FileOperationTask(explorer, 8).execute();
        } else {
            final int result = RootFileUtils.makeDirectory(explorer.currentDir.getAbsolutePath(), 
                    nameInput.getText().toString());
            // makeDirectory returns 0 on success; any other value shows the error_new_folder
            // message.
            if(0 == result){
                Toast.makeText(explorer, "New folder created", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(explorer, R.string.error_new_folder, Toast.LENGTH_SHORT).show();
            }
            // The selection is reset here only for local folders; the Drive and Dropbox branches
            // return without resetting it.
            explorer.resetSelection();
        }
    }
}
