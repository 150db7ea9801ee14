/*
 * Handles OK in the new-file dialog. For a Drive or Dropbox path it stores the typed name in
 * newCloudName and starts FileOperationTask with code 9. Otherwise it creates the file in
 * currentDir through RootFileUtils, reports the result in a toast and clears the selection.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.lantetro.explorer.R;
import com.lantetro.explorer.logic.RootFileUtils;

final class NewFileClickListener implements DialogInterface.OnClickListener {

    final LanteTroExplorer explorer;
    private final EditText nameInput;

    NewFileClickListener(final LanteTroExplorer explorer, final EditText nameInput) {
        this.explorer = explorer;
        this.nameInput = nameInput;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final DialogInterface dialog, final int whichButton) {
        // The path label prefix selects the target. Drive and Dropbox both store the name in
        // newCloudName and use operation code 9.
        if(explorer.pathView.getText().toString().startsWith("Drive")){
            // newCloudName is written before execute because the task is started with no
            // arguments.
            explorer.newCloudName = nameInput.getText().toString();
            new FileOperationTask(explorer, 9).execute();
        } else if(explorer.pathView.getText().toString().startsWith("Dropbox")){
            explorer.newCloudName = nameInput.getText().toString();
            new FileOperationTask(explorer, 9).execute();
        } else {
            final int result = RootFileUtils.createFile(explorer.currentDir.getAbsolutePath(), 
                    nameInput.getText().toString());
            // createFile reports success as 0; any other value shows the error_new_file message.
            if(0 == result){
                Toast.makeText(explorer, "New File created", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(explorer, R.string.error_new_file, Toast.LENGTH_SHORT).show();
            }
            // Only the local branch clears the selection in this listener; the cloud branches
            // leave it as it is.
            explorer.resetSelection();
        }
    }
    
}
