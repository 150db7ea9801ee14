/*
 * Runs the Bookmarks activity with two text files under DATA: bookmarkData.txt holds local
 * bookmarks and bookmarkDataDrive.txt holds cloud ones, each alternating name and path lines. The
 * list shows the local pairs first, then the cloud pairs. Each test checks both the rows and the
 * exact file contents after adding, editing or deleting. Context actions go through contextItem,
 * where id 2 deletes and id 3 edits the row at the given position. Dialog fields are filled before
 * the positive button is pressed.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertEquals;
import static com.lantetro.explorer.gui.ExplorerTestSupport.idle;
import static com.lantetro.explorer.gui.ExplorerTestSupport.start;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.lantetro.explorer.R;
import com.lantetro.explorer.logic.FileListEntry;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Manage bookmarks from the menu lists local and cloud bookmarks; add, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksScreenTest {

	private static final String DATA = "Android/data/com.lantetro.explorer/data/";

	@Test
	public void listsAddsEditsAndDeletesBookmarks() throws Exception {
		File home = storage("home");
		File music = storage("Music");
		music.mkdirs();
		// Two cloud pairs are seeded before start; they must appear after the local Root and
		// Sdcard rows.
		write(storage(DATA + "bookmarkDataDrive.txt"), "Google Drive\nme@example.com\nDropbox\n/\n");
		LanteTroExplorer explorer = start(home);
		explorer.onOptionsItemSelected(new RoboMenuItem(R.id.manageMenu));
		// The menu item starts Bookmarks rather than showing the list itself, so the activity is
		// then built from that same intent.
		Intent started = shadowOf(explorer).getNextStartedActivity();
		assertEquals(Bookmarks.class.getName(), started.getComponent().getClassName());
		Bookmarks bookmarks = Robolectric.buildActivity(Bookmarks.class, started).setup().get();
		assertEquals("Root|Sdcard|Google Drive|Dropbox", names(bookmarks));

		// add: a missing folder is refused, an existing one is stored and listed
		addBookmark(bookmarks, "Nowhere", storage("missing").getPath());
		assertEquals("Directory doesn't exists!", ShadowToast.getTextOfLatestToast());
		addBookmark(bookmarks, "Tunes", music.getPath());
		assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
		// The new local pair goes after the existing local pairs and before the cloud ones.
		assertEquals("Root|Sdcard|Tunes|Google Drive|Dropbox", names(bookmarks));

		// edit the new one through its context menu
		contextItem(bookmarks, 3, 2);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tunes", field(edit, R.id.nameOfBookmark).getText().toString());
		field(edit, R.id.nameOfBookmark).setText("Home");
		field(edit, R.id.pathOfBookmark).setText(home.getPath());
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Root|Sdcard|Home|Google Drive|Dropbox", names(bookmarks));
		assertEquals(home.getPath(), ((FileListEntry) bookmarks.getListAdapter().getItem(2)).getPath());

		// delete a local and a cloud bookmark: both files lose the pair
		contextItem(bookmarks, 2, 0);
		contextItem(bookmarks, 2, 2);
		assertEquals("Sdcard|Home|Dropbox", names(bookmarks));
		// The local file keeps the Sdcard pair, whose path here is the storage root, and the
		// edited Home pair.
		assertEquals("Sdcard\n" + storage("").getPath() + "\nHome\n" + home.getPath() + "\n",
				FileUtils.readFileToString(storage(DATA + "bookmarkData.txt"), "UTF-8"));
		assertEquals("Dropbox\n/\n", FileUtils.readFileToString(storage(DATA + "bookmarkDataDrive.txt"), "UTF-8"));
		// A new activity built from the same intent rereads both files, which shows the changes
		// were saved and not only displayed.
		Bookmarks reopened = Robolectric.buildActivity(Bookmarks.class, started).setup().get();
		assertEquals("Sdcard|Home|Dropbox", names(reopened));
	}

	/**
	 * Each delete or edit touches its own pair: two bookmarks of one folder, and a local one whose
	 * name holds "Drive".
	 */
	@Test
	public void deletesAndEditsOnlyTheChosenBookmark() throws Exception {
		File home = storage("home");
		home.mkdirs();
		String music = storage("Music").getPath();
		write(storage(DATA + "bookmarkData.txt"), "Tunes\n" + music + "\nSongs\n" + music + "\nHits\n" + music
				+ "\nDrive backups\n/\n");
		write(storage(DATA + "bookmarkDataDrive.txt"), "Dropbox\n/\n");
		Bookmarks bookmarks = Robolectric.buildActivity(Bookmarks.class).setup().get();

		// Deleting position 1 removes Songs. Position 1 is then Hits, and that is the row the edit
		// points at home.
		contextItem(bookmarks, 2, 1);
		contextItem(bookmarks, 3, 1);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		field(edit, R.id.pathOfBookmark).setText(home.getPath());
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Position 2 is now the local pair Drive backups, so only the local file loses a pair.
		contextItem(bookmarks, 2, 2);
		assertEquals("Tunes\n" + music + "\nHits\n" + home.getPath() + "\n",
				FileUtils.readFileToString(storage(DATA + "bookmarkData.txt"), "UTF-8"));
		assertEquals("Dropbox\n/\n", FileUtils.readFileToString(storage(DATA + "bookmarkDataDrive.txt"), "UTF-8"));
		assertEquals("Tunes|Hits|Dropbox", names(Robolectric.buildActivity(Bookmarks.class).setup().get()));
	}

	/** Before any bookmark is saved the list is empty, and the first one added is stored. */
	@Test
	public void startsWithNoBookmarkFile() throws Exception {
		// Only the folder exists; no bookmark file is in it yet.
		storage(DATA).mkdirs();
		Bookmarks bookmarks = Robolectric.buildActivity(Bookmarks.class).setup().get();
		assertEquals("", names(bookmarks));
		addBookmark(bookmarks, "Home", storage("").getPath());
		assertEquals("Home", names(bookmarks));
	}

	private static void addBookmark(Bookmarks bookmarks, String name, String path) {
		bookmarks.onOptionsItemSelected(new RoboMenuItem(R.id.addContext));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		field(dialog, R.id.nameOfBookmark).setText(name);
		field(dialog, R.id.pathOfBookmark).setText(path);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void contextItem(Bookmarks bookmarks, int id, int position) {
		// The fake item returns menu info whose position and id are both the given position, with
		// a null view.
		bookmarks.onContextItemSelected(new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		});
	}

	private static EditText field(AlertDialog dialog, int id) {
		return (EditText) dialog.findViewById(id);
	}

	private static String names(Bookmarks bookmarks) {
		ListAdapter rows = bookmarks.getListAdapter();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			// Names are joined with |, so an empty list gives "" and a single row gives its name
			// alone.
			text.append(i == 0 ? "" : "|").append(((FileListEntry) rows.getItem(i)).getName());
		}
		return text.toString();
	}
}
