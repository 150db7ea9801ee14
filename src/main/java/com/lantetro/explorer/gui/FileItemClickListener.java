/*
 * Responds to a tap on a drawer bookmark by opening that directory. A readable path opens with the
 * flag false. An unreadable one opens with the flag true only when the donate flag file exists and
 * the unlocker is installed; otherwise an alert explains it. The drawer is closed in every case.
 */
package com.lantetro.explorer.gui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.lantetro.explorer.R;

import java.io.File;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
    final LanteTroExplorer explorer;

    FileItemClickListener(LanteTroExplorer explorer) {
        this.explorer = explorer;
    }

    /**
     * The byte argument is ignored, and construction delegates to the one-argument form.
     */
    FileItemClickListener(LanteTroExplorer explorer, byte unused) {
        this(explorer);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
        String path = this.explorer.bookmarkAdapter.getItem(position).getPath();
        if (new File(path).canRead())
            this.explorer.openDirectory(path, false);
        else if ((this.explorer.donateFlagFile.exists()) && (this.explorer.isDonateInstalled()))
            this.explorer.openDirectory(path, true);
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.explorer);
            builder.setIcon(this.explorer.directoryIcon).setTitle(R.string.folder_read)
                    .setMessage("Directory is not supported. Please get an unlocker to unlock the root features.").setPositiveButton("OK", new OkDialogListener(this)).setNegativeButton("Cancel", new CancelDialogListener(this));

            AlertDialog dialog = builder.create();
            dialog.show();
        }
        // Runs after every branch, including when the alert was shown, so the drawer never stays
        // open after a tap.
        this.explorer.drawerLayout.closeDrawer(this.explorer.drawerView);
    }
}
