/*
 * Worker-thread task: prepares a Looper, then posts ExplorerRefreshRunnable so
 * setRefreshing(false) runs on the explorer's UI thread.
 */
package com.lantetro.explorer.gui;

import android.os.Looper;

final class ExplorerLoaderRunnable implements Runnable {
	final LanteTroExplorer explorer;

	ExplorerLoaderRunnable(LanteTroExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void run() {
		Looper.prepare();

		explorer.runOnUiThread(new ExplorerRefreshRunnable(this));
	}
}
