/*
 * Tests the explorer's Google Drive support end to end against a DriveServer on a free local port.
 * Before each test, the server is seeded through the test's own Drive client, and its URL goes
 * into the drive.rootUrl property before any explorer starts. The same client then checks what the
 * app changed on the server. Most tests go through addAccount, which unlocks Drive, registers one
 * account, answers the account chooser and waits until the top listing has the expected number of
 * rows. The app lists, copies and deletes in the background, so each step waits for the rows, path
 * or toast it leads to before the next one.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lantetro.explorer.gui.ExplorerTestSupport.idle;
import static com.lantetro.explorer.gui.ExplorerTestSupport.pickContextItem;
import static com.lantetro.explorer.gui.ExplorerTestSupport.position;
import static com.lantetro.explorer.gui.ExplorerTestSupport.prepareDialog;
import static com.lantetro.explorer.gui.ExplorerTestSupport.pressBack;
import static com.lantetro.explorer.gui.ExplorerTestSupport.read;
import static com.lantetro.explorer.gui.ExplorerTestSupport.row;
import static com.lantetro.explorer.gui.ExplorerTestSupport.selection;
import static com.lantetro.explorer.gui.ExplorerTestSupport.start;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.text;
import static com.lantetro.explorer.gui.ExplorerTestSupport.unlock;
import static com.lantetro.explorer.gui.ExplorerTestSupport.waitFor;
import static com.lantetro.explorer.gui.ExplorerTestSupport.waitForToast;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.ListView;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.ParentReference;
import com.lantetro.explorer.R;
import com.lantetro.explorer.logic.CloudEntry;

import drive.standin.DriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

/** Google Drive, behind the unlocker, against the Drive stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {

	/**
	 * This is the mime type the server and the app treat as a folder. add passes it for Docs, Sub,
	 * Projects and Made.
	 */
	private static final String FOLDER = "application/vnd.google-apps.folder";
	private static final String ACCOUNT = "user@example.com";
	/**
	 * The server is started fresh for each test and stopped after it, so no files carry over
	 * between tests.
	 */
	private DriveServer server;
	/** The served Drive client of the test's own, on the stand-in server. */
	private Drive drive;
	/**
	 * The id of Docs is kept because files are put into a folder by id, not by name.
	 */
	private String docsId;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which rootUrl then reports.
		server = new DriveServer(new InetSocketAddress("127.0.0.1", 0));
		System.setProperty("drive.rootUrl", server.rootUrl());
		drive = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), null).setRootUrl(server.rootUrl()).build();
		// This setup leaves the root with Docs and notes.txt. Those two rows are the default count
		// addAccount waits for, and notes.txt holds five bytes.
		docsId = add("root", "Docs", FOLDER, null);
		add(docsId, "inner.txt", "text/plain", "inner");
		add("root", "notes.txt", "text/plain", "hello");
	}

	@After
	public void stopServer() {
		// The property is cleared so that code run later does not reach a stopped server.
		System.clearProperty("drive.rootUrl");
		server.stop();
	}

	@Test
	public void addAccountSavesItWritesBookmarkAndListsTop() throws Exception {
		LanteTroExplorer explorer = addAccount();
		assertEquals("Drive", text(explorer, R.id.path));
		// The folder is listed before the file.
		assertEquals("Docs", row(explorer, 0).getName());
		assertEquals("<DIR>", row(explorer, 0).getDetail());
		assertEquals("notes.txt", row(explorer, 1).getName());
		assertEquals("5 B", row(explorer, 1).getDetail());
		assertEquals(ACCOUNT, explorer.getSharedPreferences("drive", 0).getString("drive", ""));
		// The cloud bookmark file gets a title line and then the account name as its path line.
		assertEquals("Google Drive\n" + ACCOUNT + "\n", read(storage("Android/data/com.lantetro.explorer/data/bookmarkDataDrive.txt")));
		assertEquals("Google Drive", drawer(explorer, 0).getTitle());
	}

	@Test
	public void entersFoldersAndGoesBack() throws Exception {
		add(docsId, "Sub", FOLDER, null);
		// Sub was added after inner.txt, so it is the second child; the test relies on the server
		// listing children in the order they were added.
		add(children(docsId).get(1).getId(), "deep.txt", "text/plain", "d");
		LanteTroExplorer explorer = addAccount();
		open(explorer, "Docs", "inner.txt");
		assertEquals("Drive/Docs", text(explorer, R.id.path));
		open(explorer, "Sub", "deep.txt");
		assertEquals("Drive/Docs/Sub", text(explorer, R.id.path));
		back(explorer, "inner.txt");
		assertEquals("Drive/Docs", text(explorer, R.id.path));
		back(explorer, "notes.txt");
		assertEquals("Drive", text(explorer, R.id.path));
		// Entering Docs again and going back once must reach the top. This shows the earlier back
		// steps emptied the stack instead of leaving stale levels.
		open(explorer, "Docs", "inner.txt");
		back(explorer, "notes.txt");
		assertEquals("Drive", text(explorer, R.id.path));
		// Back at the Drive top leaves Drive and shows the local home folder again.
		pressBack(explorer);
		assertEquals(storage("home").getAbsolutePath(), text(explorer, R.id.path));
	}

	@Test
	public void opensFileDownloadedToTemp() throws Exception {
		LanteTroExplorer explorer = addAccount();
		shadowOf(explorer.getListView()).performItemClick(position(explorer, "notes.txt"));
		// The download runs in the background, so the test waits for the activity to start instead
		// of checking at once.
		waitFor(() -> shadowOf(explorer).peekNextStartedActivity() != null);
		Intent reader = shadowOf(explorer).getNextStartedActivity();
		assertEquals(TextReader.class.getName(), reader.getComponent().getClassName());
		File downloaded = new File(reader.getStringExtra("path"));
		// The temp copy keeps the Drive title as its file name.
		assertEquals(new File(explorer.tempDir, "notes.txt"), downloaded);
		assertEquals("hello", read(downloaded));
	}

	@Test
	public void copiesDriveFileIntoLocalFolder() throws Exception {
		LanteTroExplorer explorer = addAccount();
		// Context item 9 marks the row for copying; the paste comes later from the copy bar.
		pickContextItem(explorer, position(explorer, "notes.txt"), 9);
		// Back leaves Drive for home, where the paste lands.
		pressBack(explorer);
		assertEquals(storage("home").getAbsolutePath(), text(explorer, R.id.path));
		paste(explorer, R.id.contextCopy);
		File copied = storage("home/notes.txt");
		waitFor(() -> "File successfully copied and pasted".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("hello", read(copied));
		// Waits for the refreshed home listing, so the test ends with the new row in place.
		waitFor(() -> position(explorer, "notes.txt") > 0);
	}

	/** After a multi-copy to a local folder, a tap in Drive opens the file and copies nothing. */
	@Test
	public void copiesSelectedDriveFilesIntoLocalFolderThenOpensOne() throws Exception {
		add("root", "roadmap.txt", "text/plain", "plan");
		// roadmap.txt makes three top rows: Docs, notes.txt and roadmap.txt.
		LanteTroExplorer explorer = addAccount(3);
		select(explorer, "notes.txt", "roadmap.txt").getMenu().performIdentifierAction(R.id.contextMultiCopyDrive, 0);
		pressBack(explorer);
		paste(explorer, R.id.contextMultipleCopy);
		waitFor(() -> position(explorer, "roadmap.txt") > 0);
		assertEquals("hello", read(storage("home/notes.txt")));

		shadowOf((ListView) explorer.findViewById(R.id.left_drawer_drive)).performItemClick(0);
		waitFor(() -> text(explorer, R.id.path).equals("Drive"));
		shadowOf(explorer.getListView()).performItemClick(position(explorer, "roadmap.txt"));
		waitFor(() -> shadowOf(explorer).peekNextStartedActivity() != null);
		assertEquals(new File(explorer.tempDir, "roadmap.txt").getPath(), shadowOf(explorer).getNextStartedActivity().getStringExtra("path"));
		// The root still has three children, so the tap in Drive did not paste the earlier
		// selection back into Drive.
		assertEquals(3, children("root").size());
	}

	@Test
	public void pastesLocalFilesIntoDrive() throws Exception {
		write(storage("home/a.txt"), "aaa");
		write(storage("home/b.txt"), "bb");
		write(storage("home/garden.png"), "png");
		LanteTroExplorer explorer = addAccount();
		// Back from the Drive top returns to home, where the three local files are listed.
		back(explorer, "a.txt");
		select(explorer, "a.txt", "b.txt").getMenu().performIdentifierAction(R.id.contextMultiCopy, 0);
		shadowOf((ListView) explorer.findViewById(R.id.left_drawer_drive)).performItemClick(0);
		waitFor(() -> position(explorer, "notes.txt") >= 0);
		explorer.actionMode.getMenu().performIdentifierAction(R.id.contextMultipleCopy, 0);
		waitFor(() -> position(explorer, "a.txt") >= 0 && position(explorer, "b.txt") >= 0);
		// Uploads are added after Docs and notes.txt, so a.txt is the third child and b.txt the
		// fourth.
		assertEquals("aaa", content(children("root").get(2)));
		assertEquals("b.txt", children("root").get(3).getTitle());
		// The row's size comes from the server after the upload; "bb" is two bytes.
		assertEquals("2 B", row(explorer, position(explorer, "b.txt")).getDetail());

		// A later single upload sends its own file alone.
		back(explorer, "garden.png");
		pickContextItem(explorer, position(explorer, "garden.png"), 9);
		shadowOf((ListView) explorer.findViewById(R.id.left_drawer_drive)).performItemClick(0);
		waitFor(() -> position(explorer, "Docs") >= 0);
		open(explorer, "Docs", "inner.txt");
		paste(explorer, R.id.contextCopy);
		waitFor(() -> position(explorer, "garden.png") >= 0);
		// Docs now holds only inner.txt and garden.png, and the root still has four children, so
		// a.txt and b.txt were not sent again.
		assertEquals(2, children(docsId).size());
		assertEquals(4, children("root").size());
	}

	@Test
	public void copiesInsideDrive() throws Exception {
		LanteTroExplorer explorer = addAccount();
		pickContextItem(explorer, position(explorer, "notes.txt"), 9);
		// Pasting into the folder the file came from makes a copy whose name has a Copy_Of_
		// prefix. It is added as the third child.
		paste(explorer, R.id.contextCopy);
		waitFor(() -> position(explorer, "Copy_Of_notes.txt") >= 0);
		assertEquals("Copy_Of_notes.txt", children("root").get(2).getTitle());
		assertEquals("hello", content(children("root").get(2)));
	}

	@Test
	public void deletesOneAndSeveral() throws Exception {
		add("root", "a.txt", "text/plain", "a");
		add("root", "b.txt", "text/plain", "bb");
		// Four top rows: Docs, notes.txt, a.txt and b.txt.
		LanteTroExplorer explorer = addAccount(4);
		// "No" ends the selection: a tap then opens the file instead of copying the selection.
		select(explorer, "a.txt").getMenu().performIdentifierAction(R.id.contextMultiDeleteDrive, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		shadowOf(explorer.getListView()).performItemClick(position(explorer, "b.txt"));
		// Taking the intent also clears it, so later checks see only new starts.
		waitFor(() -> shadowOf(explorer).getNextStartedActivity() != null);
		// The "No" answer left all four children on the server.
		assertEquals(4, children("root").size());
		// Context item 2 deletes the single row after a confirmation.
		pickContextItem(explorer, position(explorer, "notes.txt"), 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the row to go and for the count to drop to three, because the list reloads
		// after the delete.
		waitFor(() -> position(explorer, "notes.txt") < 0 && explorer.getListView().getAdapter().getCount() == 3);
		assertEquals(" Delete successfull !", ShadowToast.getTextOfLatestToast());
		ActionMode selection = select(explorer, "a.txt", "b.txt", "Docs");
		// The tap on Docs is refused with a toast and does not join the selection, so only the two
		// files get deleted.
		assertEquals("Folder selection is not supported", ShadowToast.getTextOfLatestToast());
		selection.getMenu().performIdentifierAction(R.id.contextMultiDeleteDrive, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> explorer.getListView().getAdapter().getCount() == 1);
		assertEquals("Docs", row(explorer, 0).getName());
		// Only Docs is left on the server.
		assertEquals(1, children("root").size());
	}

	@Test
	public void renamesDriveFile() throws Exception {
		LanteTroExplorer explorer = addAccount();
		// Context item 3 opens the rename dialog with the current name filled in.
		pickContextItem(explorer, position(explorer, "notes.txt"), 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) dialog.findViewById(R.id.foldername);
		assertEquals("notes.txt", name.getText().toString());
		name.setText("renamed.txt");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Position 1 is right after Docs, so the renamed file keeps the place notes.txt had.
		waitFor(() -> position(explorer, "renamed.txt") == 1);
		assertEquals("File successfully renamed", ShadowToast.getTextOfLatestToast());
		assertEquals("renamed.txt", children("root").get(1).getTitle());
	}

	@Test
	public void makesNewFolder() throws Exception {
		// The extra folder makes three top rows. It also gives the bookmark part below a folder
		// that starts out empty.
		String projectsId = add("root", "Projects", FOLDER, null);
		LanteTroExplorer explorer = addAccount(3);
		// Context item 8 bookmarks Projects, which becomes the second cloud entry, after the
		// account entry.
		pickContextItem(explorer, position(explorer, "Projects"), 8);
		open(explorer, "Docs", "inner.txt");
		addDialog(explorer, 0, "Made");
		waitFor(() -> position(explorer, "Made") >= 0);
		assertEquals("Folder created successfully", ShadowToast.getTextOfLatestToast());
		// Made is the second child of Docs, after inner.txt.
		assertEquals(FOLDER, children(docsId).get(1).getMimeType());
		assertEquals("<DIR>", row(explorer, position(explorer, "Made")).getDetail());

		// An empty folder opened from its bookmark is where the new folder goes.
		shadowOf((ListView) explorer.findViewById(R.id.left_drawer_drive)).performItemClick(1);
		// A folder opened from its bookmark shows the path "Drive". Projects is empty, so the wait
		// also needs an empty list.
		waitFor(() -> text(explorer, R.id.path).equals("Drive") && explorer.getListView().getAdapter().getCount() == 0);
		addDialog(explorer, 0, "Q3 figures");
		waitFor(() -> position(explorer, "Q3 figures") >= 0);
		assertEquals("Q3 figures", children(projectsId).get(0).getTitle());
		// Docs still has two children, so the new folder went into Projects and not into Docs, the
		// folder shown before.
		assertEquals(2, children(docsId).size());
	}

	@Test
	public void makesNewDocument() throws Exception {
		LanteTroExplorer explorer = addAccount();
		// Choice 1 is "Add file", which on Drive makes a Google document, not a plain file.
		addDialog(explorer, 1, "Letter");
		waitFor(() -> position(explorer, "Letter") >= 0);
		assertEquals("File created successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("Letter", children("root").get(2).getTitle());
		assertEquals("application/vnd.google-apps.document", children("root").get(2).getMimeType());
	}

	@Test
	public void bookmarksDriveFolderAndOpensItFromDrawer() throws Exception {
		LanteTroExplorer explorer = addAccount();
		pickContextItem(explorer, position(explorer, "Docs"), 8);
		CloudEntry bookmark = drawer(explorer, 1);
		// The bookmark title is "Drive" followed by the folder title, and its path is the folder
		// id rather than a name path.
		assertEquals("Drive Docs", bookmark.getTitle());
		assertEquals(docsId, bookmark.getPath());
		shadowOf(explorer.getListView()).performItemClick(position(explorer, "Docs"));
		waitFor(() -> text(explorer, R.id.path).equals("Drive/Docs"));
		shadowOf((ListView) explorer.findViewById(R.id.left_drawer_drive)).performItemClick(1);
		// Opening a bookmark sets the path to "Drive", even though the folder is Docs.
		waitFor(() -> text(explorer, R.id.path).equals("Drive"));
		assertEquals("inner.txt", row(explorer, 0).getName());
		// Only inner.txt is listed, so this listing belongs to the bookmarked folder and not to
		// the root.
		assertEquals(1, explorer.getListView().getAdapter().getCount());
	}

	/**
	 * Each failure is reported: an open or a delete of a file the server no longer has, a copy of
	 * several where one is gone, and an upload of a local file that is gone.
	 */
	@Test
	public void failedOpenDeleteCopyAndUploadGiveTheirToasts() throws Exception {
		String gone = add("root", "gone.txt", "text/plain", "g");
		add("root", "keep.txt", "text/plain", "k");
		String x = add("root", "x.txt", "text/plain", "x");
		File lost = write(storage("home/lost.txt"), "l");
		// Five top rows: Docs, notes.txt, gone.txt, keep.txt and x.txt.
		LanteTroExplorer explorer = addAccount(5);
		// The file is removed on the server after the listing, so its row is still shown but its
		// id no longer resolves.
		drive.files().delete(gone).execute();
		shadowOf(explorer.getListView()).performItemClick(position(explorer, "gone.txt"));
		waitForToast("Copy operation failed");
		// The failed download starts no reader.
		assertNull(shadowOf(explorer).getNextStartedActivity());

		select(explorer, "gone.txt", "notes.txt").getMenu().performIdentifierAction(R.id.contextMultiDeleteDrive, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("Delete operation failed");
		// notes.txt was deleted even though gone.txt failed, so Docs, keep.txt and x.txt remain.
		waitFor(() -> explorer.getListView().getAdapter().getCount() == 3);

		drive.files().delete(x).execute();
		select(explorer, "x.txt", "keep.txt").getMenu().performIdentifierAction(R.id.contextMultiCopyDrive, 0);
		pressBack(explorer);
		paste(explorer, R.id.contextMultipleCopy);
		waitForToast("Copy operation failed");
		// keep.txt was still copied even though x.txt failed, so one missing file does not stop
		// the rest.
		assertEquals("k", read(storage("home/keep.txt")));

		pickContextItem(explorer, position(explorer, "lost.txt"), 9);
		// The local file is deleted after it is marked and before the paste, so the upload finds
		// nothing to send.
		lost.delete();
		shadowOf((ListView) explorer.findViewById(R.id.left_drawer_drive)).performItemClick(0);
		waitFor(() -> position(explorer, "keep.txt") >= 0);
		paste(explorer, R.id.contextCopy);
		waitForToast("Copy operation failed");
		// The root holds only Docs and keep.txt, so nothing was uploaded.
		assertEquals(2, children("root").size());
	}

	@Test
	public void addingDriveNeedsUnlockerNetworkAndChosenAccount() throws Exception {
		// A file at this path is not the flag the explorer checks, as the next line shows, so
		// Drive stays locked.
		write(storage("Android/data/com.lantetro.explorer/data/donate-version"), "");
		LanteTroExplorer explorer = start(storage("home"));
		assertFalse(explorer.donateFlagFile.exists());
		chooseDrive(explorer);
		assertEquals("Please get an unlocker to unlock Google Drive.", ShadowToast.getTextOfLatestToast());
		unlock();
		// With no active network, the chooser must not start.
		shadowOf(explorer.connectivityManager).setActiveNetworkInfo(null);
		chooseDrive(explorer);
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(explorer).getNextStartedActivity());
		shadowOf(explorer.connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		chooseDrive(explorer);
		Intent chooser = shadowOf(explorer).getNextStartedActivity();
		// A cancelled chooser writes no bookmark and leaves the explorer on home.
		shadowOf(explorer).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		idle();
		assertFalse(storage("Android/data/com.lantetro.explorer/data/bookmarkDataDrive.txt").exists());
		assertEquals(storage("home").getAbsolutePath(), text(explorer, R.id.path));
	}

	/** Puts a folder (text null) or a file on the server through the client; returns its id. */
	private String add(String parentId, String title, String mimeType, String text) throws Exception {
		// Each item is placed under its parent by id; both "root" and the ids of folders made here
		// work.
		com.google.api.services.drive.model.File file = new com.google.api.services.drive.model.File().setTitle(title)
				.setMimeType(mimeType).setParents(Arrays.asList(new ParentReference().setId(parentId)));
		// A folder is inserted with metadata only. A file also sends its text as UTF-8 bytes, with
		// its own mime type as the content type.
		return (text == null ? drive.files().insert(file)
				: drive.files().insert(file, new ByteArrayContent(mimeType, text.getBytes("UTF-8")))).execute().getId();
	}

	private List<com.google.api.services.drive.model.File> children(String parentId) throws Exception {
		// Lists the children that are not in the trash. Tests index the result in the order the
		// items were added.
		return drive.files().list().setQ("'" + parentId + "' in parents and trashed=false").execute().getItems();
	}

	/** The file's text, downloaded as the app downloads it. */
	private String content(com.google.api.services.drive.model.File file) throws Exception {
		// Uses the explorer's own download code, so the test checks what the app would read.
		return IOUtils.toString(LanteTroExplorer.downloadDriveStream(drive, file), "UTF-8");
	}

	/** Unlocks Drive as the test's own setup, starts the app, adds the account through the chooser. */
	private LanteTroExplorer addAccount() throws Exception {
		// Two rows match the seeded root: Docs and notes.txt.
		return addAccount(2);
	}

	private LanteTroExplorer addAccount(int topRows) throws Exception {
		// Unlocking comes first, because without it choosing Drive only shows a toast.
		unlock();
		// AccountManager must know the account before the chooser result names it.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(ACCOUNT, "com.google"));
		LanteTroExplorer explorer = start(storage("home"));
		chooseDrive(explorer);
		Intent chooser = shadowOf(explorer).getNextStartedActivity();
		Intent data = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT);
		shadowOf(explorer).receiveResult(chooser, Activity.RESULT_OK, data);
		// The listing loads in the background, so the wait needs the row count as well as the path
		// to be sure the list has filled.
		waitFor(() -> text(explorer, R.id.path).equals("Drive") && explorer.getListView().getAdapter().getCount() == topRows);
		return explorer;
	}

	/** Add (bAdd) -> "Google Drive". */
	private static void chooseDrive(LanteTroExplorer explorer) {
		explorer.findViewById(R.id.bAdd).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
	}

	/** Taps the folder's row and waits for a row of its listing. */
	private static void open(LanteTroExplorer explorer, String folder, String inside) throws Exception {
		shadowOf(explorer.getListView()).performItemClick(position(explorer, folder));
		// Waiting for a row inside the folder, not for the path, makes sure that folder's listing
		// has loaded.
		waitFor(() -> position(explorer, inside) >= 0);
	}

	/** Presses Back and waits for a row of the listing it leads to. */
	private static void back(LanteTroExplorer explorer, String shown) throws Exception {
		pressBack(explorer);
		waitFor(() -> position(explorer, shown) >= 0);
	}

	/** Presses the paste button of the copy bar. */
	private static void paste(LanteTroExplorer explorer, int id) {
		// The copy bar is the action mode started by the copy or multi-copy, so it must exist
		// before this is called.
		explorer.actionMode.getMenu().performIdentifierAction(id, 0);
	}

	/** Select (bSelect), then taps the rows; returns the selection bar the list started. */
	private static ActionMode select(LanteTroExplorer explorer, String... names) {
		explorer.findViewById(R.id.bSelect).performClick();
		for (String name : names) {
			// position finds each row by name, so the taps follow the list's current order.
			shadowOf(explorer.getListView()).performItemClick(position(explorer, name));
		}
		return selection(explorer);
	}

	/** Add (bAdd) -> "Add folder" (0) or "Add file" (1) -> name -> OK. */
	private static void addDialog(LanteTroExplorer explorer, int choice, String name) {
		// The dialog is prepared before the Add button is pressed. Its index is choice plus one,
		// the same pairing DropboxTest uses: 1 for a folder and 2 for a file.
		AlertDialog dialog = prepareDialog(explorer, choice + 1);
		explorer.findViewById(R.id.bAdd).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		// Confirms that the chosen Add item showed the prepared dialog.
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.foldername)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static CloudEntry drawer(LanteTroExplorer explorer, int position) {
		// Rows of the cloud drawer hold CloudEntry objects; row 0 is the account entry.
		return (CloudEntry) ((ListView) explorer.findViewById(R.id.left_drawer_drive)).getAdapter().getItem(position);
	}
}
