/*
 * UI-thread step posted by ExplorerLoaderRunnable; it reaches the explorer through that task to
 * call setRefreshing(false).
 */
package com.lantetro.explorer.gui;

final class ExplorerRefreshRunnable implements Runnable {

	final ExplorerLoaderRunnable task;

	ExplorerRefreshRunnable(ExplorerLoaderRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.explorer.setRefreshing(false);
	}
}
