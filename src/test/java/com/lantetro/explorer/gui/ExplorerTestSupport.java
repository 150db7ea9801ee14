/*
 * Helpers for the Robolectric tests of LanteTroExplorer. They create files under the emulated
 * external storage, write default shared preferences, and start the activity on a chosen home
 * folder. They drive the UI the way a user would and read back list rows, toasts and dialogs.
 * Files and settings must exist before start or launch, because the activity reads them while it
 * is created. Most interactions leave work queued on the main looper, so callers idle or waitFor
 * before asserting.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.lantetro.explorer.logic.FileListEntry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

/** Shared setup for the tests: files in the external storage Robolectric gives, and the start. */
final class ExplorerTestSupport {

	private ExplorerTestSupport() {
	}

	/**
	 * Resolves a relative path against Robolectric's external storage root, so tests never touch a
	 * real device path.
	 */
	static File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** Writes the text into the file, making its folders. */
	static File write(File file, String text) throws IOException {
		// Assumes the file has a parent. Folders that already exist are fine, and the mkdirs
		// result is ignored.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Truncates any existing content; an empty text leaves an empty file.
			out.write(text.getBytes("UTF-8"));
		}
		return file;
	}

	/** The file's text, read as UTF-8. */
	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/**
	 * Booleans are stored as booleans and anything else as its string form, so 5 becomes "5".
	 */
	static void setting(String key, Object value) {
		android.content.SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		// commit writes synchronously, so an activity built right afterwards already sees the
		// value.
		editor.commit();
	}

	/** Starts the launcher activity on the folder through the homePath setting. */
	static LanteTroExplorer start(File home) {
		return launch(home).get();
	}

	/** The same start, keeping the controller that drives the activity's life cycle. */
	static ActivityController<LanteTroExplorer> launch(File home) {
		// The folder and the setting come first because setup() runs create, start and resume, and
		// those read homePath.
		home.mkdirs();
		setting("homePath", home.getAbsolutePath());
		ActivityController<LanteTroExplorer> controller = Robolectric.buildActivity(LanteTroExplorer.class).setup();
		// Drains the work the startup posted, so the list is filled before the test looks at it.
		idle();
		return controller;
	}

	static void idle() {
		// Runs every task now due on the main looper, including results that background work
		// posted there.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds: background threads and tasks finish. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// 20-second deadline, polled every 20 ms; each round idles first so posted results arrive
		// before the condition is checked.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// fail throws an AssertionError, so a condition that never holds ends the test instead of
		// hanging it.
		fail("timed out waiting");
	}

	/** Waits for the toast, then forgets it, so the next wait sees only a new one. */
	static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Without the reset, a second operation ending with the same toast text would pass its
		// wait at once on the old toast.
		ShadowToast.reset();
	}

	/** Presses and releases Back. */
	static void pressBack(LanteTroExplorer explorer) {
		explorer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		explorer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The action mode the list started for its multiple choice, or null. */
	static ActionMode selection(LanteTroExplorer explorer) {
		// Reads AbsListView's private field holding the multi-choice mode.
		return ReflectionHelpers.getField(explorer.getListView(), "mChoiceActionMode");
	}

	static String text(LanteTroExplorer explorer, int id) {
		return ((TextView) explorer.findViewById(id)).getText().toString();
	}

	static FileListEntry row(LanteTroExplorer explorer, int position) {
		// Positions are adapter positions, so with a filter active they count only the visible
		// rows.
		return (FileListEntry) explorer.getListView().getAdapter().getItem(position);
	}

	/** The position of the row with that name, or -1. */
	static int position(LanteTroExplorer explorer, String name) {
		// Linear scan; the first row with an equal name wins.
		for (int i = 0; i < explorer.getListView().getAdapter().getCount(); i++) {
			if (row(explorer, i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the row with that name; returns the activity start it led to, or null. */
	static Intent tap(LanteTroExplorer explorer, String name) {
		shadowOf(explorer.getListView()).performItemClick(position(explorer, name));
		// getNextStartedActivity removes the intent it returns, so a second call will not see it
		// again.
		return shadowOf(explorer).getNextStartedActivity();
	}

	/** Long-presses the row (the app builds its context menu) and picks the item by id. */
	static void contextItem(LanteTroExplorer explorer, int row, int itemId) {
		ContextMenuBuilder menu = new ContextMenuBuilder(explorer);
		// The menu info carries no view and uses the row position as both position and id, which
		// is all onContextItemSelected reads back through getMenuInfo.
		explorer.onCreateContextMenu(menu, explorer.getListView(), new AdapterView.AdapterContextMenuInfo(null, row, row));
		// Fails when the app's own menu does not offer that item for the row.
		assertNotNull("menu offers item " + itemId, menu.findItem(itemId));
		pickContextItem(explorer, row, itemId);
	}

	/** Picks the context menu item for the row, as a tap on the item would, without building the menu. */
	static void pickContextItem(LanteTroExplorer explorer, int row, int itemId) {
		// The anonymous item returns this info, as a real context menu item would after a long
		// press.
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, row, row);
		explorer.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	/**
	 * Creates the app's managed dialog as Android's showDialog would and registers it, so a later
	 * showDialog(id) shows it: Robolectric's showDialog calls onPrepareDialog before the dialog has its views.
	 */
	static AlertDialog prepareDialog(LanteTroExplorer explorer, int id) {
		Dialog dialog = explorer.onCreateDialog(id);
		// create() builds the dialog's views before anything prepares it.
		dialog.create();
		// Puts the dialog into the shadow's dialogForId map, so showDialog(id) reuses this
		// instance instead of creating a new one.
		ReflectionHelpers.<Map<Integer, Dialog>>getField(shadowOf(explorer), "dialogForId").put(id, dialog);
		return (AlertDialog) dialog;
	}

	/** The test's own setup passes the purchase check: the donate package and the marker file. */
	static void unlock() throws Exception {
		PackageInfo donate = new PackageInfo();
		donate.packageName = "com.lantetro.explorer.donate";
		donate.applicationInfo = new ApplicationInfo();
		donate.applicationInfo.packageName = donate.packageName;
		// Registers the package with the shadow package manager, so lookups by that name find it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(donate);
		// The marker is an empty file; write also creates its folders.
		write(storage("Android/data/com.lantetro.explorer/data/donate-version"), "");
	}
}
