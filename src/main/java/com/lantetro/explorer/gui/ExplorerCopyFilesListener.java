package com.lantetro.explorer.gui;

import android.content.DialogInterface;

final class ExplorerCopyFilesListener implements
		android.content.DialogInterface.OnClickListener {

	final LanteTroExplorer explorer;

	ExplorerCopyFilesListener(LanteTroExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// pasteTarget is passed first and the current directory second, with task code 3.
		String args[] = { explorer.pasteTarget.getAbsolutePath(),
				explorer.currentDir.getAbsolutePath() };
		new FileOperationTask(explorer, 3).execute(args);
	}
}
