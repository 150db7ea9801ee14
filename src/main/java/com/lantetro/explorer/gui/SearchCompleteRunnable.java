/*
 * Posted to the UI thread once SearchWorkerRunnable has stored resultPairs; closes the progress
 * dialog passed in by the worker, calls showResults, then shows a Finished toast.
 */
package com.lantetro.explorer.gui;

import android.app.ProgressDialog;
import android.widget.Toast;

final class SearchCompleteRunnable implements Runnable {
	final SearchWorkerRunnable task;

	private final ProgressDialog dialog;

	SearchCompleteRunnable(SearchWorkerRunnable task, ProgressDialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.dismiss();
		task.activity.showResults();
		Toast.makeText(task.activity, "Finished", Toast.LENGTH_SHORT).show();
	}
}
