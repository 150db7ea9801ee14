/*
 * Runs the root-only actions of the explorer against the real host file system, with files placed
 * in app storage, in a JUnit temporary folder or directly under "/". Most tests call unlock first
 * and then check that details, chmod, mkdir, touch, rm and mv reach the disk through the shell.
 * The locked test checks that the same actions instead show the unlocker message and change
 * nothing. The mode helpers use the nine-letter form without a type character, which is why the ls
 * text carries one extra leading letter.
 */
package com.lantetro.explorer.gui;

import static com.lantetro.explorer.gui.ExplorerTestSupport.contextItem;
import static com.lantetro.explorer.gui.ExplorerTestSupport.idle;
import static com.lantetro.explorer.gui.ExplorerTestSupport.position;
import static com.lantetro.explorer.gui.ExplorerTestSupport.setting;
import static com.lantetro.explorer.gui.ExplorerTestSupport.start;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.unlock;
import static com.lantetro.explorer.gui.ExplorerTestSupport.waitFor;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lantetro.explorer.R;
import com.lantetro.explorer.logic.RootFileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

/** The root features behind the unlocker, run through RootTools' shell. */
@RunWith(RobolectricTestRunner.class)
public class RootFeaturesTest {

	/**
	 * This is the exact message the locked state shows for root-only actions, and message()
	 * compares the latest dialog's text with it.
	 */
	private static final String UNLOCKER = "Directory is not supported. Please get an unlocker to unlock the root features.";

	/** Outside the storage folder (under /tmp); JUnit removes it. */
	@Rule
	public TemporaryFolder outside = new TemporaryFolder();

	@Test
	public void detailsOfFileOutsideStorageShowModeFromLs() throws Exception {
		File notes = write(outside.newFile("notes.txt"), "hello");
		// Group-read only is an uncommon mode, so the details text has to come from the file
		// itself rather than from a default.
		mode(notes, "rw-r-----");
		unlock();
		LanteTroExplorer explorer = start(outside.getRoot());

		Details details = details(explorer, "notes.txt");
		assertEquals("-rw-r-----", details.permissionView.getText().toString());
		assertEquals(View.VISIBLE, details.findViewById(R.id.layoutPerm).getVisibility());
	}

	@Test
	public void permissionDialogSavesNewModeWithChmodAndShowsIt() throws Exception {
		File notes = write(outside.newFile("notes.txt"), "hello");
		mode(notes, "rw-r-----");
		unlock();
		Details details = details(start(outside.getRoot()), "notes.txt");

		details.findViewById(R.id.buttonPermission).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("-rw-r-----", text(dialog, R.id.tvP));
		// Starting from rw-r-----, ticking read for others and execute for owner gives rwxr--r--,
		// which chmod applies when OK is pressed.
		dialog.findViewById(R.id.cbReadOthers).performClick();
		dialog.findViewById(R.id.cbXOwner).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals("rwxr--r--", mode(notes));
		assertEquals("-rwxr--r--", details.permissionView.getText().toString());
		assertEquals("Permission changed successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailsOfFolderAtRootOpensItCountsAndPutsModeBack() throws Exception {
		// A folder directly under "/", named by nanoTime so that runs do not clash; the finally
		// block removes it even when an assertion fails.
		File folder = new File("/lantetro-test-" + System.nanoTime());
		try {
			// 10240 NUL characters are written as 10240 bytes, so 10240 / 1048576 ≈ 0.0098, which
			// is shown as "0.01 MB".
			write(new File(folder, "sub/data.bin"), new String(new char[10240]));
			mode(folder, "rwxr-x---");
			unlock();
			LanteTroExplorer explorer = start(new File("/"));

			contextItem(explorer, position(explorer, folder.getName()), 7);
			waitFor(() -> shadowOf(explorer).peekNextStartedActivity() != null);
			Intent intent = shadowOf(explorer).getNextStartedActivity();
			// After the details are gathered, the folder still has its rwxr-x--- mode.
			assertEquals("rwxr-x---", mode(folder));
			assertEquals("drwxr-x---", intent.getStringExtra("permissions"));
			assertEquals("0.01 MB", intent.getStringExtra("size"));
			// The counts cover the tree below the folder: one folder, sub, and one file, data.bin.
			assertEquals("1", intent.getStringExtra("numberDir"));
			assertEquals("1", intent.getStringExtra("numberFile"));
		} finally {
			deleteTree(folder);
		}
	}

	@Test
	public void addFolderOrFileJavaCannotMakeGoesToShellMkdirAndTouch() throws Exception {
		File home = storage("home");
		write(new File(home, "Docs/keep.txt"), "keep");
		unlock();
		LanteTroExplorer explorer = start(home);

		// Docs already exists, so plain Java mkdir returns false; the shell path reports success
		// and keeps the existing contents.
		add(explorer, 1, "Docs");
		assertEquals("New folder created", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(home, "Docs/keep.txt").exists());
		// The parent folder is missing, so Java cannot create the file; the test checks only the
		// toast and that no missing folder appears.
		add(explorer, 2, "missing/new.txt");
		assertEquals("New File created", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(home, "missing").exists());
	}

	@Test
	public void deleteOfBrokenLinkGoesToRootRm() throws Exception {
		File home = storage("home");
		File link = new File(home, "broken");
		home.mkdirs();
		// The link points at a file that does not exist, so ordinary exists checks already see
		// nothing there.
		Files.createSymbolicLink(link.toPath(), new File(home, "gone").toPath());
		setting("checkboxHidden", true);
		unlock();
		LanteTroExplorer explorer = start(home);

		contextItem(explorer, position(explorer, "broken"), 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> position(explorer, "broken") == -1);
		// NOFOLLOW_LINKS checks the link itself; following it would report false even while the
		// link was still present.
		assertFalse(Files.exists(link.toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS));
	}

	@Test
	public void renameOntoFolderNameGoesToMvAndListsTheOutcome() throws Exception {
		File home = storage("home");
		write(new File(home, "a.txt"), "a");
		write(new File(home, "box/old.txt"), "old");
		unlock();
		LanteTroExplorer explorer = start(home);

		// box is a folder, so the shell mv moves a.txt into it rather than replacing it.
		rename(explorer, "a.txt", "box");

		assertTrue(new File(home, "box/a.txt").exists());
		assertEquals(-1, position(explorer, "a.txt"));
	}

	/** A mode read through the root shell is the command's own line, whatever came before it. */
	@Test
	public void commandOutputIsTheCommandsOwnLine() throws Exception {
		File folder = outside.newFolder("box");
		mode(folder, "rwxr-x---");
		// Only the mode field of the ls line is expected back, and a command with no output gives
		// an empty string.
		assertEquals("drwxr-x---", RootFileUtils.runCommandForOutput("ls -ld " + folder.getPath()));
		assertEquals("", RootFileUtils.runCommandForOutput("true"));
		assertEquals("short", RootFileUtils.runCommandForOutput("echo short"));
	}

	@Test
	public void openDirectoryInRootModeListsFolderThroughLs() throws Exception {
		outside.newFolder("inner");
		write(outside.newFile("b.txt"), "b");
		LanteTroExplorer explorer = start(storage("home"));

		// Passing true selects the root mode, in which the rows come from ls output.
		explorer.openDirectory(outside.getRoot().getAbsolutePath(), true);
		assertEquals(outside.getRoot().getAbsolutePath(), ExplorerTestSupport.text(explorer, R.id.path));
		assertEquals(3, explorer.getListView().getAdapter().getCount());
		assertEquals(1, position(explorer, "inner"));
		assertEquals(2, position(explorer, "b.txt"));
		// b.txt holds one byte, so its detail reads "1 B".
		assertEquals("1 B", ExplorerTestSupport.row(explorer, 2).getDetail());
	}

	@Test
	public void withoutUnlockerRootActionsShowGetAnUnlockerAndChangeNothing() throws Exception {
		File folder = new File("/lantetro-test-" + System.nanoTime());
		try {
			write(new File(folder, "a.txt"), "a");
			write(new File(folder, "box/old.txt"), "old");
			mode(folder, "rwxr-x---");
			// There is no unlock call, so the locked state applies to every step below.
			LanteTroExplorer explorer = start(new File("/"));

			contextItem(explorer, position(explorer, folder.getName()), 7);
			assertEquals(UNLOCKER, message());
			assertNull(shadowOf(explorer).getNextStartedActivity());
			assertEquals("rwxr-x---", mode(folder));

			// Opens the folder so that the add and rename steps act inside it.
			shadowOf(explorer.getListView()).performItemClick(position(explorer, folder.getName()));
			add(explorer, 1, "box");
			assertEquals(UNLOCKER, message());
			assertEquals("Error: could not create the folder", ShadowToast.getTextOfLatestToast());
			add(explorer, 2, "missing/new.txt");
			assertEquals(UNLOCKER, message());
			rename(explorer, "a.txt", "box");
			assertEquals("Error: could not rename", ShadowToast.getTextOfLatestToast());
			assertTrue(new File(folder, "a.txt").exists());
			// In the locked state, the details screen hides the permission block.
			assertEquals(View.GONE, details(explorer, "a.txt").findViewById(R.id.layoutPerm).getVisibility());
		} finally {
			deleteTree(folder);
		}
	}

	/**
	 * The Add dialog (1 new folder, 2 new file) -> name -> OK. The app opens it with showDialog,
	 * which Robolectric prepares before the dialog has its views; this shows what it creates.
	 */
	private static void add(LanteTroExplorer explorer, int id, String name) {
		AlertDialog dialog = (AlertDialog) explorer.onCreateDialog(id);
		dialog.show();
		((EditText) dialog.findViewById(R.id.foldername)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Context "rename" -> new name -> OK. */
	private static void rename(LanteTroExplorer explorer, String name, String newName) {
		contextItem(explorer, position(explorer, name), 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.foldername)).setText(newName);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Context "details", then the Details screen the app starts. */
	static Details details(LanteTroExplorer explorer, String name) throws Exception {
		// Context item 7 is the details action; its intent arrives asynchronously, hence the wait
		// before it is taken.
		contextItem(explorer, position(explorer, name), 7);
		waitFor(() -> shadowOf(explorer).peekNextStartedActivity() != null);
		Intent intent = shadowOf(explorer).getNextStartedActivity();
		return Robolectric.buildActivity(Details.class, intent).setup().get();
	}

	static String text(AlertDialog dialog, int id) {
		return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Removes what a test made at "/". */
	private static void deleteTree(File file) {
		// listFiles is null for a plain file, which ends the recursion. Children are removed
		// before their folder, because a folder must be empty to be deleted.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteTree(children[i]);
		}
		file.delete();
	}

	static void mode(File file, String mode) throws Exception {
		// Takes the nine-letter form only, without a type letter.
		Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString(mode));
	}

	static String mode(File file) throws Exception {
		return PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()));
	}
}
