/*
 * Tests the explorer's Dropbox support against a temporary folder that the dropbox.root property
 * names as the Dropbox root, so server-side results are checked with plain file reads. Each test
 * starts with notes.txt and Photos/a.jpg in that folder, signs in through the Add dialog and the
 * sign-in activity, and usually opens the Dropbox cloud bookmark from the drawer. Pastes go to the
 * explorer's action callback by item id, and multi-select items go through the selection bar.
 * Listings, copies and deletes finish in the background, so each step waits for the path, rows,
 * files or toast it causes.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lantetro.explorer.gui.ExplorerTestSupport.launch;
import static com.lantetro.explorer.gui.ExplorerTestSupport.pickContextItem;
import static com.lantetro.explorer.gui.ExplorerTestSupport.position;
import static com.lantetro.explorer.gui.ExplorerTestSupport.prepareDialog;
import static com.lantetro.explorer.gui.ExplorerTestSupport.pressBack;
import static com.lantetro.explorer.gui.ExplorerTestSupport.read;
import static com.lantetro.explorer.gui.ExplorerTestSupport.row;
import static com.lantetro.explorer.gui.ExplorerTestSupport.selection;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.text;
import static com.lantetro.explorer.gui.ExplorerTestSupport.waitFor;
import static com.lantetro.explorer.gui.ExplorerTestSupport.waitForToast;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dropbox.client2.android.AuthActivity;
import com.lantetro.explorer.R;
import com.lantetro.explorer.logic.CloudEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Dropbox through the client2 stand-in, whose server is the folder dropbox.root names. */
@RunWith(RobolectricTestRunner.class)
public class DropboxTest {

	/**
	 * A new folder is made for each test, so files one test creates or deletes never reach
	 * another.
	 */
	@Rule
	public TemporaryFolder server = new TemporaryFolder();

	@Before
	public void serve() throws Exception {
		// The property is set before any explorer starts and is cleared after the test.
		System.setProperty("dropbox.root", server.getRoot().getPath());
		// "remote text" is eleven bytes, which the listing shows as "11 bytes". Together with
		// Photos this makes two top rows, with the folder first.
		write(new File(server.getRoot(), "notes.txt"), "remote text");
		write(new File(server.getRoot(), "Photos/a.jpg"), "jpg");
	}

	@After
	public void stop() {
		System.clearProperty("dropbox.root");
		// The sign-in result is held in a static field, so it is cleared here to keep this test's
		// result from being read by the next one.
		AuthActivity.result = null;
	}

	@Test
	public void signInSavesTokenAndCloudBookmark() throws Exception {
		ActivityController<LanteTroExplorer> controller = launch(storage("home"));
		signIn(controller);
		// Sign-in stores its token in the "dropbox" preferences under "key".
		String token = controller.get().getSharedPreferences("dropbox", 0).getString("key", null);
		assertTrue(token != null && !token.isEmpty());
		assertEquals("Dropbox added succesfully. Open bookmarks to access it", ShadowToast.getTextOfLatestToast());
		File cloud = storage("Android/data/com.lantetro.explorer/data/bookmarkDataDrive.txt");
		// The Dropbox bookmark's path line is "/", the root of the account.
		assertEquals("Dropbox\n/\n", read(cloud));
	}

	@Test
	public void listsTopFromDrawer() throws Exception {
		LanteTroExplorer explorer = openDropbox();
		// The folder counts toward "2 files" together with notes.txt.
		assertEquals("2 files", text(explorer, R.id.fileCount));
		assertEquals("Photos", row(explorer, 0).getName());
		assertEquals("<DIR>", row(explorer, 0).getDetail());
		assertEquals("notes.txt", row(explorer, 1).getName());
		assertEquals("11 bytes", row(explorer, 1).getDetail());
	}

	@Test
	public void entersFolderAndGoesBack() throws Exception {
		LanteTroExplorer explorer = openDropbox();
		// Row 0 is Photos, the folder listed first.
		shadowOf(explorer.getListView()).performItemClick(0);
		waitFor(() -> text(explorer, R.id.path).equals("Dropbox/Photos"));
		assertEquals("a.jpg", row(explorer, 0).getName());
		assertEquals(1, explorer.getListView().getCount());

		pressBack(explorer);
		waitFor(() -> text(explorer, R.id.path).equals("Dropbox"));
		assertEquals(2, explorer.getListView().getCount());
		pressBack(explorer);
		// Back at the Dropbox top leaves Dropbox and shows the local home folder.
		assertEquals(storage("home").getAbsolutePath(), text(explorer, R.id.path));
	}

	@Test
	public void opensFileDownloadedToTemp() throws Exception {
		LanteTroExplorer explorer = openDropbox();
		// Row 1 is notes.txt.
		shadowOf(explorer.getListView()).performItemClick(1);
		File temp = storage("Android/data/com.lantetro.explorer/temp/notes.txt");
		Intent[] opened = new Intent[1];
		// The array lets the lambda keep the intent it took, because taking an intent clears it
		// from the started list.
		waitFor(() -> (opened[0] = shadowOf(explorer).getNextStartedActivity()) != null);
		assertEquals(TextReader.class.getName(), opened[0].getComponent().getClassName());
		assertEquals(temp.getAbsolutePath(), opened[0].getStringExtra("path"));
		assertEquals("remote text", read(temp));

		// A downloaded image pages through the temp folder, not the local folder shown before.
		write(storage("home/local.jpg"), "jpg");
		shadowOf(explorer.getListView()).performItemClick(0);
		waitFor(() -> text(explorer, R.id.path).equals("Dropbox/Photos"));
		shadowOf(explorer.getListView()).performItemClick(0);
		waitFor(() -> (opened[0] = shadowOf(explorer).getNextStartedActivity()) != null);
		assertEquals(ImageViewer.class.getName(), opened[0].getComponent().getClassName());
		// The list holds only the downloaded a.jpg, so local.jpg in the folder shown before is not
		// included.
		assertEquals(Arrays.asList(new File(temp.getParentFile(), "a.jpg").getAbsolutePath()), opened[0].getSerializableExtra("images"));
	}

	@Test
	public void copiesFileIntoLocalFolder() throws Exception {
		LanteTroExplorer explorer = openDropbox();
		// Context item 9 marks notes.txt for copying.
		pickContextItem(explorer, 1, 9);
		ListView bookmarks = (ListView) explorer.findViewById(R.id.left_drawer);
		// Bookmark 1 of the local drawer opens the storage folder, where the copy lands.
		shadowOf(bookmarks).performItemClick(1);
		paste(explorer, R.id.contextCopy);
		File copy = storage("notes.txt");
		waitFor(() -> copy.exists() && "File successfully copied and pasted".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("remote text", read(copy));
	}

	@Test
	public void downloadsSelectedFilesThenStillOpensOne() throws Exception {
		// This adds a third top row, so rows 1 and 2 become notes.txt and z.txt.
		write(new File(server.getRoot(), "z.txt"), "zz");
		LanteTroExplorer explorer = openDropbox();
		copySecondAndThirdRowsToStorage(explorer);
		waitFor(() -> storage("z.txt").exists() && position(explorer, "z.txt") > 0);
		assertEquals("remote text", read(storage("notes.txt")));

		openFromDrawer(explorer, 0, "Dropbox");
		// Row 2 is z.txt.
		shadowOf(explorer.getListView()).performItemClick(2);
		Intent[] opened = new Intent[1];
		waitFor(() -> (opened[0] = shadowOf(explorer).getNextStartedActivity()) != null);
		assertEquals(storage("Android/data/com.lantetro.explorer/temp/z.txt").getAbsolutePath(), opened[0].getStringExtra("path"));
		// The server still has only Photos, notes.txt and z.txt, so opening the file did not
		// upload the earlier selection.
		assertEquals(3, server.getRoot().list().length);
	}

	@Test
	public void uploadsSelectedLocalFiles() throws Exception {
		write(storage("home/a.txt"), "aaa");
		write(storage("home/b.txt"), "bb");
		ActivityController<LanteTroExplorer> controller = launch(storage("home"));
		LanteTroExplorer explorer = controller.get();
		explorer.findViewById(R.id.bSelect).performClick();
		// Rows 1 and 2 of the home listing are a.txt and b.txt.
		shadowOf(explorer.getListView()).performItemClick(1);
		shadowOf(explorer.getListView()).performItemClick(2);
		multiChoice(explorer, R.id.contextMultiCopy);
		// Sign-in comes after the selection and pauses and resumes the explorer. The uploaded
		// files show the copy bar kept its selection through that.
		signIn(controller);
		openFromDrawer(explorer, 0, "Dropbox");
		paste(explorer, R.id.contextMultipleCopy);
		// Four entries: Photos, notes.txt, a.txt and b.txt.
		waitFor(() -> new File(server.getRoot(), "b.txt").exists() && text(explorer, R.id.fileCount).equals("4 files"));
		assertEquals("aaa", read(new File(server.getRoot(), "a.txt")));
		assertEquals("File successfully copied and pasted", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copiesInsideDropbox() throws Exception {
		LanteTroExplorer explorer = openDropbox();
		pickContextItem(explorer, 1, 9);
		// Entering Photos keeps the copy bar open, so the paste lands in Photos.
		shadowOf(explorer.getListView()).performItemClick(0);
		waitFor(() -> text(explorer, R.id.path).equals("Dropbox/Photos"));
		paste(explorer, R.id.contextCopy);
		waitFor(() -> explorer.getListView().getCount() == 2);
		assertEquals("notes.txt", row(explorer, 1).getName());
		assertEquals("remote text", read(new File(server.getRoot(), "Photos/notes.txt")));
		// The original stays at the root, so the paste copies rather than moves.
		assertTrue(new File(server.getRoot(), "notes.txt").exists());
	}

	@Test
	public void deletesFolderThenSelectedFiles() throws Exception {
		// Three top rows: Photos, notes.txt and z.txt.
		write(new File(server.getRoot(), "z.txt"), "z");
		LanteTroExplorer explorer = openDropbox();
		// Context item 2 deletes Photos and everything in it after a confirmation.
		pickContextItem(explorer, 0, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !new File(server.getRoot(), "Photos").exists() && explorer.getListView().getCount() == 2);
		assertEquals(" Delete successfull !", ShadowToast.getTextOfLatestToast());

		// "No" ends the selection: a tap then opens the file instead of copying the selection.
		explorer.findViewById(R.id.bSelect).performClick();
		shadowOf(explorer.getListView()).performItemClick(0);
		multiChoice(explorer, R.id.contextMultiDeleteDropbox);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Waits for the confirmation dialog to close before tapping.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Row 1 is z.txt; the tap opens it, and taking the started intent below clears it.
		shadowOf(explorer.getListView()).performItemClick(1);
		waitFor(() -> shadowOf(explorer).getNextStartedActivity() != null);
		// The "No" answer left notes.txt and z.txt on the server.
		assertEquals(2, server.getRoot().list().length);

		explorer.findViewById(R.id.bSelect).performClick();
		shadowOf(explorer.getListView()).performItemClick(0);
		shadowOf(explorer.getListView()).performItemClick(1);
		multiChoice(explorer, R.id.contextMultiDeleteDropbox);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting both rows empties both the server folder and the list.
		waitFor(() -> server.getRoot().list().length == 0 && explorer.getListView().getCount() == 0);
	}

	@Test
	public void renamesFile() throws Exception {
		LanteTroExplorer explorer = openDropbox();
		// Row 1 is notes.txt, and item 3 opens the rename dialog with its name.
		pickContextItem(explorer, 1, 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) dialog.findViewById(R.id.foldername);
		assertEquals("notes.txt", name.getText().toString());
		name.setText("renamed.txt");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits on both the server and the list, because the list reloads after the rename.
		waitFor(() -> new File(server.getRoot(), "renamed.txt").exists() && position(explorer, "renamed.txt") == 1);
		assertEquals("File successfully renamed", ShadowToast.getTextOfLatestToast());
		// The old name is gone, so this was a rename and not a copy.
		assertFalse(new File(server.getRoot(), "notes.txt").exists());
	}

	@Test
	public void makesNewFolderAndFile() throws Exception {
		LanteTroExplorer explorer = openDropbox();
		// The dialogs for "Add folder" and "Add file" are prepared before the Add button is
		// pressed: 1 for the folder, 2 for the file.
		prepareDialog(explorer, 1);
		prepareDialog(explorer, 2);
		explorer.findViewById(R.id.bAdd).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.foldername)).setText("Music");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Music sorts ahead of Photos among the folders, so it is row 0.
		waitFor(() -> position(explorer, "Music") == 0);
		assertTrue(new File(server.getRoot(), "Music").isDirectory());
		assertEquals("Folder created successfully", ShadowToast.getTextOfLatestToast());

		explorer.findViewById(R.id.bAdd).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.foldername)).setText("todo.txt");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> position(explorer, "todo.txt") > 0);
		assertTrue(new File(server.getRoot(), "todo.txt").isFile());
		assertEquals("File created successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookmarksNestedFolderOpensItFromDrawerAndGoesBackInside() throws Exception {
		// Adds two levels under Photos, so Drivers is a folder listed before a.jpg.
		write(new File(server.getRoot(), "Photos/Drivers/jan/b.jpg"), "jpg");
		LanteTroExplorer explorer = openDropbox();
		shadowOf(explorer.getListView()).performItemClick(0);
		waitFor(() -> text(explorer, R.id.path).equals("Dropbox/Photos"));
		// Row 0 of Photos is Drivers, and item 8 bookmarks it as the second cloud entry.
		pickContextItem(explorer, 0, 8);
		assertEquals("Bookmark added.", ShadowToast.getTextOfLatestToast());
		assertEquals("Dropbox Drivers", ((CloudEntry) explorer.driveBookmarkAdapter.getItem(1)).getTitle());

		// Unlike a Drive bookmark, a Dropbox bookmark opens with its full path shown.
		openFromDrawer(explorer, 1, "Dropbox/Photos/Drivers");
		assertEquals("jan", row(explorer, 0).getName());
		shadowOf(explorer.getListView()).performItemClick(0);
		waitFor(() -> text(explorer, R.id.path).equals("Dropbox/Photos/Drivers/jan"));
		pressBack(explorer);
		// Back from jan returns to the bookmarked folder, with jan again as its first row.
		waitFor(() -> text(explorer, R.id.path).equals("Dropbox/Photos/Drivers") && "jan".equals(row(explorer, 0).getName()));
		openFromDrawer(explorer, 0, "Dropbox");
		// The account entry opens the top again, with its two rows.
		assertEquals(2, explorer.getListView().getCount());
	}

	@Test
	public void withoutNetworkNeitherSignInNorListingStarts() throws Exception {
		// Writing the bookmark file before start gives the drawer a Dropbox entry without signing
		// in.
		write(storage("Android/data/com.lantetro.explorer/data/bookmarkDataDrive.txt"), "Dropbox\n/\n");
		LanteTroExplorer explorer = launch(storage("home")).get();
		shadowOf(explorer.connectivityManager).setActiveNetworkInfo(null);
		explorer.findViewById(R.id.bAdd).performClick();
		// Item 3 is "DropBox"; with no network, no sign-in activity starts.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(explorer).getNextStartedActivity());

		// Clearing the toasts means the next check only passes on a new toast from the drawer tap.
		ShadowToast.reset();
		shadowOf((ListView) explorer.findViewById(R.id.left_drawer_drive)).performItemClick(0);
		ExplorerTestSupport.idle();
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		// The listing never starts, so the explorer stays on home.
		assertEquals(storage("home").getAbsolutePath(), text(explorer, R.id.path));
	}

	@Test
	public void failedRenameAndCopyGiveTheirToasts() throws Exception {
		LanteTroExplorer explorer = openDropbox();
		pickContextItem(explorer, 1, 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.foldername)).setText("Photos");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "Rename operation failed".equals(ShadowToast.getTextOfLatestToast()));
		// The listing the failed rename reloads holds the screen, as its dialog does a user's taps.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// notes.txt keeps both its name and its text.
		assertEquals("remote text", read(new File(server.getRoot(), "notes.txt")));

		pickContextItem(explorer, 1, 9);
		// Pasting into the same folder the file was copied from fails here, whereas on Drive it
		// makes a copy with a Copy_Of_ prefix.
		paste(explorer, R.id.contextCopy);
		waitFor(() -> "Copy operation failed".equals(ShadowToast.getTextOfLatestToast()));
		// The server still has only Photos and notes.txt.
		assertEquals(2, server.getRoot().list().length);
	}

	/**
	 * Each failure is reported: a delete of a file the server no longer has, a download of several
	 * where one is gone, and an upload of a local file that is gone.
	 */
	@Test
	public void failedDeleteDownloadAndUploadGiveTheirToasts() throws Exception {
		write(new File(server.getRoot(), "y.txt"), "y");
		write(new File(server.getRoot(), "z.txt"), "z");
		// lost.txt sits at the top of storage, where copySecondAndThirdRowsToStorage leaves the
		// explorer when it is marked below.
		File lost = write(storage("lost.txt"), "l");
		LanteTroExplorer explorer = openDropbox();
		// notes.txt is removed on the server after the listing, so its row among Photos,
		// notes.txt, y.txt and z.txt is stale.
		new File(server.getRoot(), "notes.txt").delete();
		pickContextItem(explorer, 1, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("Delete operation failed");
		// The failed delete still reloads the list: Photos, y.txt and z.txt.
		waitFor(() -> explorer.getListView().getCount() == 3);

		new File(server.getRoot(), "y.txt").delete();
		// Rows 1 and 2 are now y.txt, which is gone, and z.txt, which still downloads.
		copySecondAndThirdRowsToStorage(explorer);
		waitForToast("Copy operation failed");
		assertEquals("z", read(storage("z.txt")));

		pickContextItem(explorer, position(explorer, "lost.txt"), 9);
		// The local file is deleted after it is marked and before the paste, so the upload finds
		// nothing to send.
		lost.delete();
		openFromDrawer(explorer, 0, "Dropbox");
		paste(explorer, R.id.contextCopy);
		waitForToast("Copy operation failed");
		assertFalse(new File(server.getRoot(), "lost.txt").exists());
	}

	/** A corrupt local bookmark file met while Dropbox is shown is reset into the local file. */
	@Test
	public void corruptLocalBookmarksAreResetWhileDropboxIsShown() throws Exception {
		LanteTroExplorer explorer = openDropbox();
		File local = storage("Android/data/com.lantetro.explorer/data/bookmarkData.txt");
		// The three lines leave a title without a path, so the local bookmark file is broken.
		write(local, "Root\n/\nOrphan\n");
		// Bookmarking Photos is the step that meets the broken local file here.
		pickContextItem(explorer, 0, 8);
		assertEquals("Error occured. Your bookmarks has been lost", ShadowToast.getTextOfLatestToast());
		// The local file is rewritten with two entries: the root and the storage folder.
		assertEquals("Root\n/\nSdcard\n" + storage("").getPath() + "\n", read(local));
		// The new cloud bookmark was still saved after the reset.
		assertEquals("Dropbox\n/\nDropbox Photos\n/Photos\n", read(storage("Android/data/com.lantetro.explorer/data/bookmarkDataDrive.txt")));
		assertEquals(2, ((ListView) explorer.findViewById(R.id.left_drawer)).getCount());
	}

	/** Add -> "DropBox" -> the sign-in activity the app starts, then back on the main screen. */
	private static void signIn(ActivityController<LanteTroExplorer> controller) {
		LanteTroExplorer explorer = controller.get();
		explorer.findViewById(R.id.bAdd).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Intent started = shadowOf(explorer).getNextStartedActivity();
		assertEquals(AuthActivity.class.getName(), started.getComponent().getClassName());
		// Runs the sign-in activity from the intent the explorer started, so it gets the same
		// extras.
		Robolectric.buildActivity(AuthActivity.class, started).setup();
		// Pausing and resuming the explorer matches the return from the sign-in screen; after it,
		// the tests find the token and bookmark saved.
		controller.pause().resume();
		ExplorerTestSupport.idle();
	}

	/** Select, taps rows 1 and 2, copies them and pastes them in the storage folder (the Sdcard bookmark). */
	private static void copySecondAndThirdRowsToStorage(LanteTroExplorer explorer) {
		explorer.findViewById(R.id.bSelect).performClick();
		shadowOf(explorer.getListView()).performItemClick(1);
		shadowOf(explorer.getListView()).performItemClick(2);
		multiChoice(explorer, R.id.contextMultiCopyDropbox);
		// Bookmark 1 of the local drawer opens the storage folder while the copy bar stays open.
		shadowOf((ListView) explorer.findViewById(R.id.left_drawer)).performItemClick(1);
		paste(explorer, R.id.contextMultipleCopy);
	}

	/** Taps the item on the paste action bar the copy started. */
	private static void paste(LanteTroExplorer explorer, int itemId) {
		// Passes the explorer's action callback a bare menu item that carries only the id,
		// together with the paste bar's action mode.
		explorer.actionCallback.onActionItemClicked(explorer.actionMode, new RoboMenuItem(itemId));
	}

	/** Taps the item on the action bar of the list's multi-select. */
	private static void multiChoice(LanteTroExplorer explorer, int itemId) {
		// Uses the action mode the list started for its multi-select.
		selection(explorer).getMenu().performIdentifierAction(itemId, 0);
	}

	private static void openFromDrawer(LanteTroExplorer explorer, int position, String path) throws Exception {
		ListView cloud = (ListView) explorer.findViewById(R.id.left_drawer_drive);
		shadowOf(cloud).performItemClick(position);
		// The wait needs both the path and at least one row, so this helper cannot be used to open
		// an empty folder.
		waitFor(() -> text(explorer, R.id.path).equals(path) && explorer.getListView().getCount() > 0);
	}

	/** Signs in, then taps the Dropbox cloud bookmark in the drawer and waits for the top listing. */
	private static LanteTroExplorer openDropbox() throws Exception {
		ActivityController<LanteTroExplorer> controller = launch(storage("home"));
		signIn(controller);
		// Bookmark 0 of the cloud drawer is the Dropbox entry that sign-in wrote.
		openFromDrawer(controller.get(), 0, "Dropbox");
		return controller.get();
	}
}
