/*
 * Robolectric tests that drive LanteTroExplorer through its own menus, dialogs and action modes,
 * then check the files on disk, the toasts and the list rows. Each test builds a folder tree under
 * external storage, starts the activity on it, and acts through long presses, taps and action-bar
 * items. It then waits for the toast that ends a background operation before asserting. Two action
 * modes appear: selection(explorer) is the list's multi-choice mode, and explorer.actionMode is
 * the paste bar. The paste bar stays open while the user moves between folders, and a press of
 * Copy or Move on it pastes into the folder then shown.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lantetro.explorer.gui.ExplorerTestSupport.idle;
import static com.lantetro.explorer.gui.ExplorerTestSupport.position;
import static com.lantetro.explorer.gui.ExplorerTestSupport.prepareDialog;
import static com.lantetro.explorer.gui.ExplorerTestSupport.pressBack;
import static com.lantetro.explorer.gui.ExplorerTestSupport.read;
import static com.lantetro.explorer.gui.ExplorerTestSupport.selection;
import static com.lantetro.explorer.gui.ExplorerTestSupport.start;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.text;
import static com.lantetro.explorer.gui.ExplorerTestSupport.waitFor;
import static com.lantetro.explorer.gui.ExplorerTestSupport.waitForToast;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lantetro.explorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipFile;

/**
 * Add, rename, delete, copy or move one item, and multi-select. Context menus are
 * opened as a long press does (showContextMenuForChild on the row), action bars are real
 * Robolectric action modes and their items are pressed through their menus.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

	@Test
	public void addsFolderAndFileAndRefusesExistingNames() {
		File home = storage("add");
		new File(home, "old").mkdirs();
		LanteTroExplorer explorer = start(home);
		// Both managed dialogs are registered before use, so the name field exists when enterName
		// fills it.
		prepareDialog(explorer, 1);
		prepareDialog(explorer, 2);

		explorer.findViewById(R.id.bAdd).performClick();
		chooseItem("Add folder");
		enterName("New");
		assertTrue(new File(home, "New").isDirectory());
		assertEquals("New folder created", ShadowToast.getTextOfLatestToast());
		// Greater than zero rather than at least zero, so -1 for an absent row fails, and the new
		// folder is not the first row.
		assertTrue(position(explorer, "New") > 0);

		// The options menu opens the same add dialog as the bAdd button, so both routes are
		// tested.
		explorer.onOptionsItemSelected(new RoboMenuItem(R.id.addMenu));
		chooseItem("Add file");
		enterName("n.txt");
		assertTrue(new File(home, "n.txt").isFile());
		assertEquals("New File created", ShadowToast.getTextOfLatestToast());

		explorer.findViewById(R.id.bAdd).performClick();
		chooseItem("Add folder");
		enterName("old");
		// Names that already exist are refused with the app's own error string, read from
		// resources so the test follows it.
		assertEquals(explorer.getString(R.string.error_new_folder), ShadowToast.getTextOfLatestToast());
		explorer.onOptionsItemSelected(new RoboMenuItem(R.id.addMenu));
		chooseItem("Add file");
		enterName("n.txt");
		assertEquals(explorer.getString(R.string.error_new_file), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void renamesAnItemAndReportsAFailedRename() throws Exception {
		File home = storage("rename");
		write(new File(home, "a.txt"), "x");
		LanteTroExplorer explorer = start(home);

		contextItem(explorer, "a.txt", "Rename");
		// The rename dialog opens filled with the current name.
		assertEquals("a.txt", nameField().getText().toString());
		enterName("b.txt");
		assertFalse(new File(home, "a.txt").exists());
		assertTrue(new File(home, "b.txt").isFile());
		assertEquals(explorer.getString(R.string.file_renamed), ShadowToast.getTextOfLatestToast());
		assertTrue(position(explorer, "b.txt") > 0);

		contextItem(explorer, "b.txt", "Rename");
		// A target inside a folder that does not exist makes the rename fail, and the source keeps
		// its name.
		enterName("missing/c.txt");
		assertEquals(explorer.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(home, "b.txt").isFile());
	}

	@Test
	public void deletesAFolderAfterConfirming() throws Exception {
		File home = storage("delete");
		write(new File(home, "dir/inner.txt"), "x");
		write(new File(home, "keep.txt"), "x");
		LanteTroExplorer explorer = start(home);

		contextItem(explorer, "dir", "Delete");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation title names the item, here "Delete dir".
		assertEquals("Delete dir", shadowOf(confirm).getTitle().toString());
		// Deletion is recursive, so dir goes with inner.txt inside it; only the toast says the
		// background work has finished.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast(" Delete successfull !");
		assertFalse(new File(home, "dir").exists());
		assertTrue(new File(home, "keep.txt").exists());
		assertEquals(-1, position(explorer, "dir"));
	}

	@Test
	public void copiesAndMovesAnItemIntoAnotherFolder() throws Exception {
		File home = storage("paste");
		write(new File(home, "Recipes/soup.txt"), "a");
		write(new File(home, "dir/b.txt"), "b");
		LanteTroExplorer explorer = start(home);

		// Only the top item is prefixed.
		contextItem(explorer, "Recipes", "Copy");
		tap(explorer, "dir");
		// After the tap on dir the list shows dir, so the paste lands there.
		actionItem(explorer.actionMode, R.id.contextCopy);
		waitForToast("File successfully copied and pasted");
		// A finished paste closes the paste bar.
		assertNull(explorer.actionMode);
		assertTrue(new File(home, "Recipes/soup.txt").isFile());
		assertEquals("a", read(new File(home, "dir/Copy_Of_Recipes/soup.txt")));

		// The paste bar stays while Back goes up a folder.
		contextItem(explorer, "b.txt", "Move");
		pressBack(explorer);
		assertEquals(home.getAbsolutePath(), text(explorer, R.id.path));
		// Because Back went up to home, b.txt is moved out of dir into home under its own name,
		// with no prefix.
		actionItem(explorer.actionMode, R.id.contextMove);
		waitForToast("File successfully copied and pasted");
		assertEquals("b", read(new File(home, "b.txt")));
		assertFalse(new File(home, "dir/b.txt").exists());
		assertTrue(position(explorer, "b.txt") > 0);
	}

	/**
	 * A failed move keeps its source: into its own folder, or onto a folder name that exists. One
	 * failed item fails the whole paste, while the items copied are moved.
	 */
	@Test
	public void aFailedMoveKeepsTheSource() throws Exception {
		File home = storage("own");
		write(new File(home, "a.txt"), "a");
		write(new File(home, "Album/s.mp3"), "s");
		new File(home, "dir/Album").mkdirs();
		LanteTroExplorer explorer = start(home);

		contextItem(explorer, "a.txt", "Move");
		// The paste bar is pressed without leaving home, so this move targets a.txt's own folder
		// and fails.
		actionItem(explorer.actionMode, R.id.contextMove);
		waitForToast("Copy operation failed");
		assertTrue(new File(home, "a.txt").isFile());

		explorer.onOptionsItemSelected(new RoboMenuItem(R.id.selectMenu));
		tap(explorer, "a.txt");
		// The same own-folder failure through the multi-select move.
		actionItem(selection(explorer), R.id.contextMultiMove);
		actionItem(explorer.actionMode, R.id.contextMultipleMove);
		waitForToast("Copy operation failed");
		assertTrue(new File(home, "a.txt").isFile());

		contextItem(explorer, "a.txt", "Copy");
		// Copying into the same folder succeeds, and the copy gets the Copy_Of_ prefix.
		actionItem(explorer.actionMode, R.id.contextCopy);
		waitForToast("File successfully copied and pasted");
		assertTrue(new File(home, "a.txt").isFile());
		assertTrue(new File(home, "Copy_Of_a.txt").isFile());

		contextItem(explorer, "Album", "Move");
		tap(explorer, "dir");
		actionItem(explorer.actionMode, R.id.contextMove);
		// dir already holds a folder named Album, so the move is refused and Album keeps its file.
		waitForToast("Copy operation failed");
		assertTrue(new File(home, "Album/s.mp3").isFile());
		// Goes back up to home before the mixed selection.
		tap(explorer, "../");
		explorer.onOptionsItemSelected(new RoboMenuItem(R.id.selectMenu));
		tap(explorer, "Album");
		tap(explorer, "a.txt");
		actionItem(selection(explorer), R.id.contextMultiMove);
		tap(explorer, "dir");
		actionItem(explorer.actionMode, R.id.contextMultipleMove);
		waitForToast("Copy operation failed");
		assertTrue(new File(home, "Album/s.mp3").isFile());
		// a.txt was moved even though Album failed, so the toast reports failure while part of the
		// paste took effect.
		assertFalse(new File(home, "a.txt").exists());
		assertEquals("a", read(new File(home, "dir/a.txt")));
	}

	@Test
	public void multiSelectSendsCompressesCopiesMovesDeletesAndCancels() throws Exception {
		File home = storage("multi");
		File src = new File(home, "src");
		for (String name : new String[] {"a.txt", "b.txt", "c.txt"}) {
			write(new File(src, name), name);
		}
		File dst = new File(home, "dst");
		dst.mkdirs();
		LanteTroExplorer explorer = start(src);

		// The bSelect button starts multiple choice, as the selectMenu item does below.
		explorer.findViewById(R.id.bSelect).performClick();
		tap(explorer, "a.txt");
		tap(explorer, "b.txt");
		assertEquals("2 Selected", selection(explorer).getTitle().toString());
		actionItem(selection(explorer), R.id.contextMultiSend);
		Intent send = shadowOf(explorer).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		// The send intent lists the selected files as file Uris, in list order.
		assertEquals(Arrays.asList(Uri.fromFile(new File(src, "a.txt")), Uri.fromFile(new File(src, "b.txt"))),
				send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		explorer.onOptionsItemSelected(new RoboMenuItem(R.id.selectMenu));
		tap(explorer, "a.txt");
		tap(explorer, "c.txt");
		actionItem(selection(explorer), R.id.contextMultiCompress);
		// Sets the archive name through the activity's field; the archive is written as pack.zip
		// in the current folder.
		explorer.zipNameEdit.setText("pack");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast(" files added to archive succesfully");
		try (ZipFile zip = new ZipFile(new File(src, "pack.zip"))) {
			// Two entries, one for each selected file.
			assertEquals(2, zip.size());
		}

		explorer.findViewById(R.id.bSelect).performClick();
		tap(explorer, "b.txt");
		actionItem(selection(explorer), R.id.contextSelectAll);
		// Select all takes every row: a, b and c plus pack.zip make four.
		assertEquals("4 Selected", selection(explorer).getTitle().toString());
		actionItem(selection(explorer), R.id.contextMultiCopy);
		tap(explorer, "../");
		tap(explorer, "dst");
		actionItem(explorer.actionMode, R.id.contextMultipleCopy);
		waitForToast("File successfully copied and pasted");
		// Each copy gets the Copy_Of_ prefix, pack.zip included.
		assertEquals(Arrays.asList("Copy_Of_a.txt", "Copy_Of_b.txt", "Copy_Of_c.txt", "Copy_Of_pack.zip"),
				names(dst));
		// Copying leaves all four sources in src.
		assertEquals(4, src.list().length);

		explorer.onOptionsItemSelected(new RoboMenuItem(R.id.selectMenu));
		tap(explorer, "Copy_Of_a.txt");
		tap(explorer, "Copy_Of_b.txt");
		actionItem(selection(explorer), R.id.contextMultiMove);
		tap(explorer, "../");
		// The list now shows home, so the two files move there and dst keeps only the other two.
		actionItem(explorer.actionMode, R.id.contextMultipleMove);
		waitForToast("File successfully copied and pasted");
		// Names are sorted case-sensitively, so "Copy_Of_a.txt" comes before "dst".
		assertEquals(Arrays.asList("Copy_Of_a.txt", "Copy_Of_b.txt", "dst", "src"), names(home));
		assertEquals(Arrays.asList("Copy_Of_c.txt", "Copy_Of_pack.zip"), names(dst));

		explorer.findViewById(R.id.bSelect).performClick();
		tap(explorer, "Copy_Of_a.txt");
		tap(explorer, "Copy_Of_b.txt");
		tap(explorer, "../");
		// The "../" tap does not add to the selection; the count stays at two.
		assertEquals("2 Selected", selection(explorer).getTitle().toString());
		actionItem(selection(explorer), R.id.contextMultiDelete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast(" Delete successfull !");
		assertEquals(Arrays.asList("dst", "src"), names(home));

		explorer.findViewById(R.id.bSelect).performClick();
		tap(explorer, "src");
		explorer.findViewById(R.id.bCancelSelection).performClick();
		assertNull(selection(explorer));
		// Cancel also empties the clipboard and turns off multiple choice.
		assertTrue(explorer.clipboardFiles.isEmpty());
		assertEquals(ListView.CHOICE_MODE_NONE, explorer.getListView().getChoiceMode());
		tap(explorer, "src");
		// Once the selection is cancelled, a tap on a folder opens it again.
		assertEquals(src.getAbsolutePath(), text(explorer, R.id.path));
	}

	/** "No" on the multi-delete ends the selection; a later single move or delete takes its item alone. */
	@Test
	public void aRefusedMultiDeleteEndsTheSelection() throws Exception {
		File home = storage("refused");
		write(new File(home, "a.txt"), "a");
		write(new File(home, "b.txt"), "b");
		write(new File(home, "c.txt"), "c");
		write(new File(home, "dest/keep.txt"), "k");
		LanteTroExplorer explorer = start(home);

		explorer.findViewById(R.id.bSelect).performClick();
		tap(explorer, "a.txt");
		actionItem(selection(explorer), R.id.contextMultiDelete);
		// "No" on the confirmation leaves a.txt on disk and ends the selection.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		contextItem(explorer, "b.txt", "Move");
		tap(explorer, "dest");
		actionItem(explorer.actionMode, R.id.contextMove);
		waitForToast("File successfully copied and pasted");
		// Only b.txt arrived, so the refused selection did not carry a.txt into the move.
		assertEquals(Arrays.asList("b.txt", "keep.txt"), names(new File(home, "dest")));
		tap(explorer, "../");
		contextItem(explorer, "c.txt", "Delete");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast(" Delete successfull !");
		// Only c.txt was deleted; a.txt from the refused selection is still there.
		assertEquals(Arrays.asList("a.txt", "dest"), names(home));
	}

	/** Filtered row positions are not pathList positions (and the "../" row is filtered out). */
	@Test
	public void contextMenuAndSelectionActOnTheFilteredRows() throws Exception {
		File home = storage("filtered");
		for (String name : new String[] {"a.txt", "ba.txt", "bb.txt", "bc.txt"}) {
			write(new File(home, name), name);
		}
		LanteTroExplorer explorer = start(home);
		explorer.onOptionsItemSelected(new RoboMenuItem(R.id.filterMenu));
		// The "b" filter leaves ba, bb and bc: three rows, with neither "../" nor a.txt among
		// them.
		filter(explorer, 3);
		// Row 2 of the filtered list is bc.txt; the test checks that the context menu acts on that
		// row and not on position 2 of the full list.
		contextItem(explorer, "bc.txt", "Delete");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast(" Delete successfull !");
		assertEquals(Arrays.asList("a.txt", "ba.txt", "bb.txt"), names(home));

		// After the delete the filter shows two rows.
		filter(explorer, 2);
		explorer.findViewById(R.id.bSelect).performClick();
		tap(explorer, "bb.txt");
		actionItem(selection(explorer), R.id.contextMultiDelete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast(" Delete successfull !");
		assertEquals(Arrays.asList("a.txt", "ba.txt"), names(home));

		// Only ba.txt matches now; renaming it to c.txt takes it off the filtered rows.
		filter(explorer, 1);
		contextItem(explorer, "ba.txt", "Rename");
		enterName("c.txt");
		assertEquals(Arrays.asList("a.txt", "c.txt"), names(home));
	}

	private static void filter(LanteTroExplorer explorer, int rows) throws Exception {
		explorer.filterEdit.setText("b");
		// The filter is applied asynchronously, so the helper waits until the adapter holds the
		// expected number of rows.
		waitFor(() -> explorer.getListView().getAdapter().getCount() == rows);
	}

	/** Long-presses the row and picks the item of its context menu. */
	private static void contextItem(LanteTroExplorer explorer, String row, String label) {
		ListView list = explorer.getListView();
		// Measures and lays out the list so it has child views; without this getChildAt would
		// return no row.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		// The adapter position minus the first visible position gives the child index. The menu
		// opens as a list dialog, which chooseItem then reads.
		assertTrue(list.showContextMenuForChild(list.getChildAt(position(explorer, row) - list.getFirstVisiblePosition())));
		chooseItem(label);
	}

	/** Picks the item with that label in the list of the latest dialog. */
	private static void chooseItem(String label) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = dialog.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// Matches the item's toString exactly against the label.
			if (items.getItem(i).toString().equals(label)) {
				shadowOf(dialog).clickOnItem(i);
				// Runs the work the item click posted before the caller asserts.
				idle();
				return;
			}
		}
		// Reached only when no item has that label, so a missing menu entry fails the test.
		throw new AssertionError("no item " + label);
	}

	private static EditText nameField() {
		// The name dialog's text field, looked up in the latest alert dialog.
		return (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.foldername);
	}

	/** Types the name into the latest name dialog and presses OK. */
	private static void enterName(String name) {
		nameField().setText(name);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the creation or rename and its toast take effect before the asserts.
		idle();
	}

	private static void tap(LanteTroExplorer explorer, String row) {
		// Unlike the shared helper, this tap idles and ignores any started activity.
		shadowOf(explorer.getListView()).performItemClick(position(explorer, row));
		idle();
	}

	/** Presses the action bar item as the bar does: through the mode's menu. */
	private static void actionItem(ActionMode mode, int id) {
		// Calls the mode's callback with the item, as a press on the bar would; flag 0 asks for
		// nothing extra.
		mode.getMenu().performIdentifierAction(id, 0);
		idle();
	}

	private static ArrayList<String> names(File folder) {
		ArrayList<String> names = new ArrayList<>(Arrays.asList(folder.list()));
		// sort(null) uses String's natural, case-sensitive order, so results do not depend on the
		// order File.list returns.
		names.sort(null);
		return names;
	}
}
