package com.lantetro.explorer.gui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lantetro.explorer.logic.RootFileUtils;
import com.stericson.RootTools.RootTools;

/**
 * Runs the chmod only when RootTools.isAccessGiven() is true; otherwise it reports an unrooted
 * phone and still closes the dialog.
 */
final class DetailsChmodListener implements
		android.content.DialogInterface.OnClickListener {
	final Details details;

	DetailsChmodListener(Details details) {
		this.details = details;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (RootTools.isAccessGiven()) {
			String currentPerm = details.buildPermissionCode();
			// For paths under /system or directly under the root, RootTools.remount is called
			// with the parent and "rw" before chmod runs.
			if (details.file.getAbsolutePath().startsWith("/system")
					|| details.file.getParent().equals("/")) {
				RootTools.remount(details.file.getParent(),
						"rw");
			}
			// The path is single-quoted so the shell takes it as one argument. Each single quote
			// in the path becomes '\'', so it's turns into 'it'\''s'.
			RootFileUtils.runCommand(new com.stericson.RootTools.execution.CommandCapture(
					"chmod " + currentPerm + " '"
							+ details.file.getAbsolutePath().replace("'", "'\\''")
							+ "'"));
			Toast.makeText(details, "Permission changed successfully",
					Toast.LENGTH_SHORT).show();
			String perms = details.getFileMode(details.file);
			details.permissionView.setText(perms);
		} else {
			Toast.makeText(details,
					"Permission denied. The phone is not rooted",
					Toast.LENGTH_SHORT).show();
		}
		// Both branches dismiss and remove dialog 1, so a later showDialog(1) builds it anew.
		dialog.dismiss();
		details.removeDialog(1);
	}
}
