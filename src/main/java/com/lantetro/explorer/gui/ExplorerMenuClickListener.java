/*
 * Handles a menu list tap: position 0 shows the explorer's dialog 1, position 1 shows dialog 2,
 * and any other position is ignored.
 */
package com.lantetro.explorer.gui;

import android.content.DialogInterface;

final class ExplorerMenuClickListener implements
		android.content.DialogInterface.OnClickListener {

	final LanteTroExplorer explorer;

	ExplorerMenuClickListener(LanteTroExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int position) {
		if (position == 0)
			explorer.showDialog(1);
		else if (position == 1) {
			explorer.showDialog(2);
		}
	}
}
