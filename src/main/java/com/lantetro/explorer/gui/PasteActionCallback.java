/*
 * Drives the contextual action bar used while pasting. onCreateActionMode picks one of four menus
 * from the explorer's mode flags, onActionItemClicked turns the chosen item into a
 * FileOperationTask or a cancel, and onDestroyActionMode clears explorer.actionMode. All state is
 * shared through explorer fields, and every handled item finishes the mode, which triggers
 * onDestroyActionMode.
 */
package com.lantetro.explorer.gui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.lantetro.explorer.R;

import java.io.File;
import java.util.Iterator;

final class PasteActionCallback implements
		android.view.ActionMode.Callback {

	final LanteTroExplorer explorer;

	PasteActionCallback(LanteTroExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		// Set before the checks, so it is true whichever menu gets inflated.
		explorer.pasteMode = true;
		// Checked as copy, move, multiple copy, multiple move; the first flag set picks the menu.
		// With none set, a false multiPasteStarted stops the mode from starting.
		if (explorer.copyMode) {
			inflater.inflate(R.menu.contextualcopy, menu);
			return true;
		}
		if (explorer.moveMode) {
			inflater.inflate(R.menu.contextualmove, menu);
			return true;
		}
		if (explorer.multiCopyMode) {
			inflater.inflate(R.menu.contextualcopymultiple, menu);
			return true;
		}
		if (explorer.multiMoveMode) {
			inflater.inflate(R.menu.contextualmovemultiple, menu);
			return true;
		} else {
			// With multiPasteStarted true and no flag set, the mode still starts but with no menu
			// items inflated.
			return explorer.multiPasteStarted;
		}
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false reports that the menu was left unchanged.
		return false;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.contextCopy:
			// The two pending flags win over a local copy, and those tasks get no path arguments.
			if (explorer.driveCopyPending) {
				// Code 2 is chosen for driveCopyPending and code 6 for dropboxCopyPending; both
				// are checked before the local copy.
				new FileOperationTask(explorer, 2)
						.execute();
			} else if (explorer.dropboxCopyPending) {
				new FileOperationTask(explorer, 6)
						.execute();
			} else {
				// A single copy passes the source first and the destination second.
				String args[] = new String[] {
						explorer.contextFile.getAbsolutePath(),
						explorer.currentDir.getAbsolutePath() };
				// For contextFile /sdcard/a.txt and currentDir /sdcard/Docs, args is
				// {"/sdcard/a.txt", "/sdcard/Docs"}.
				new FileOperationTask(explorer, 1)
						.execute(args);
			}
			// finish ends the mode, and the platform then calls onDestroyActionMode, which clears
			// explorer.actionMode.
			mode.finish();
			break;
		case R.id.contextCancelCopy:
			mode.finish();
			explorer.resetSelection();
			break;
		case R.id.contextMultipleCopy:
			// Set before the task starts, so the return at the end of this method is true for this
			// item.
			explorer.multiPasteStarted = true;
			if (explorer.driveCopyPending) {
				new FileOperationTask(explorer, 2)
						.execute();
			} else if (explorer.dropboxCopyPending) {
				new FileOperationTask(explorer, 6)
						.execute();
			} else {
				// First argument is the destination, the rest are the sources
				String args[] = new String[explorer.clipboardFiles.size() + 1];
				args[0] = explorer.currentDir.getAbsolutePath();
				// With 2 clipboard files, args has 3 slots: destination at 0, sources at 1 and 2.
				int i = 1;
				// The loop body is empty; the update clause stores the next absolute path and
				// advances i in one step.
				for (Iterator<File> iterator = explorer.clipboardFiles
						.iterator(); iterator.hasNext(); args[i++] = iterator
						.next().getAbsolutePath()) {
				}
				new FileOperationTask(explorer, 1)
						.execute(args);
			}
			mode.finish();
			break;
		case R.id.contextCancelMultipleCopy:
			mode.finish();
			// Only the multiple cancels reset the list to CHOICE_MODE_NONE; the single cancels
			// leave the choice mode as it is.
			explorer.fileListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
			explorer.resetSelection();
			break;
		case R.id.contextMove:
			// The move uses the same task code 1 as copy, with movePending set first.
			LanteTroExplorer.movePending = true;
			String args[] = { explorer.contextFile.getAbsolutePath(),
					explorer.currentDir.getAbsolutePath() };
			new FileOperationTask(explorer, 1)
					.execute(args);
			mode.finish();
			break;
		case R.id.contextCancelMove:
			mode.finish();
			explorer.resetSelection();
			break;
		case R.id.contextMultipleMove:
			explorer.multiPasteStarted = true;
			// movePending is static, so it is shared across LanteTroExplorer instances rather than
			// held per explorer.
			LanteTroExplorer.movePending = true;
			// This reuses args declared in the contextMove case, since all cases share one scope.
			args = new String[explorer.clipboardFiles.size() + 1];
			args[0] = explorer.currentDir.getAbsolutePath();
			int i = 1;
			// An empty clipboard gives a one-slot array holding only the destination.
			for (Iterator<File> iterator = explorer.clipboardFiles.iterator(); iterator
					.hasNext(); args[i++] = iterator.next()
					.getAbsolutePath()) {
			}
			// Unlike multiple copy, this case checks no cloud pending flag and always starts code
			// 1.
			new FileOperationTask(explorer, 1)
					.execute(args);
			mode.finish();
			break;
		case R.id.contextCancelMultipleMove:
			mode.finish();
			explorer.fileListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
			explorer.resetSelection();
			break;
		default:
			// Unknown ids return false, which tells the platform the click was not handled here.
			return false;
		}
		// Handled items return multiPasteStarted instead of a fixed true.
		return explorer.multiPasteStarted;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		// Runs however the mode ends, so actionMode is null afterwards in every case.
		explorer.actionMode = null;
	}
}
