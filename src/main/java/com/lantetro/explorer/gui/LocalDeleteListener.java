/*
 * Confirms a local delete by handing the explorer's contextTarget, as an absolute path, to a
 * background FileOperationTask.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

final class LocalDeleteListener implements
		android.content.DialogInterface.OnClickListener {

	final LanteTroExplorer explorer;

	LocalDeleteListener(LanteTroExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only contextTarget is passed, with task code 3: while clipboardFiles is not empty, task 3
		// deletes every path it is given.
		String args[] = { explorer.contextTarget.getAbsolutePath() };
		new FileOperationTask(explorer, 3).execute(args);
	}
}
