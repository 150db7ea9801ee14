/*
 * Zips the explorer's contextFile when the dialog button is pressed, then clears the explorer's
 * selection.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

final class ZipFileListener implements
		android.content.DialogInterface.OnClickListener {

	final LanteTroExplorer explorer;

	ZipFileListener(LanteTroExplorer explorer) {

		super();
		this.explorer = explorer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// Unreadable files are not zipped, but the selection is reset either way.
		if (explorer.contextFile.canRead()) {
			explorer.zipFile(explorer.contextFile);
		}
		explorer.resetSelection();
		return;
	}
}
