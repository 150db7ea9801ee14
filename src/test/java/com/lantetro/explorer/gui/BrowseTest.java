/*
 * Starts the explorer on a prepared folder and checks the path label, the count label and the rows
 * as the user taps into a folder, presses back and taps the parent row. The second test checks
 * that pressing back at the filesystem root finishes the activity instead of moving up.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lantetro.explorer.gui.ExplorerTestSupport.pressBack;
import static com.lantetro.explorer.gui.ExplorerTestSupport.start;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.text;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;

import com.lantetro.explorer.R;
import com.lantetro.explorer.logic.FileListEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Browse from the start folder, enter a folder, go back. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Test
	public void startsOnHomePathListsRowsEntersAndGoesBack() throws Exception {
		File home = storage("home");
		new File(home, "Docs/inner").mkdirs();
		new File(home, "Music").mkdirs();
		write(new File(home, "notes.txt"), "hello");
		LanteTroExplorer explorer = start(home);

		assertEquals(home.getAbsolutePath(), text(explorer, R.id.path));
		// Two folders and one file; the ../ row is not counted.
		assertEquals("2 folders, 1 files", text(explorer, R.id.fileCount));
		ListAdapter rows = explorer.getListView().getAdapter();
		assertEquals(4, rows.getCount());
		// Row 0 is ../, followed by the folders and then the files.
		assertEquals("../", name(rows, 0));
		assertEquals("Docs", name(rows, 1));
		assertEquals("<DIR>", ((FileListEntry) rows.getItem(1)).getDetail());
		assertEquals("Music", name(rows, 2));
		assertEquals("notes.txt", name(rows, 3));
		// notes.txt holds the 5 bytes of "hello".
		assertEquals("5 B", ((FileListEntry) rows.getItem(3)).getDetail());

		shadowOf(explorer.getListView()).performItemClick(1);
		assertEquals(new File(home, "Docs").getAbsolutePath(), text(explorer, R.id.path));
		assertEquals("inner", name(explorer.getListView().getAdapter(), 1));

		// Back returns to the folder shown before Docs.
		pressBack(explorer);
		assertEquals(home.getAbsolutePath(), text(explorer, R.id.path));
		// Row 0, ../, moves to home's parent.
		shadowOf(explorer.getListView()).performItemClick(0);
		assertEquals(home.getParent(), text(explorer, R.id.path));
	}

	@Test
	public void backAtRootFinishes() {
		// At / there is no parent to move up to.
		LanteTroExplorer explorer = start(new File("/"));
		assertEquals("/", text(explorer, R.id.path));
		assertTrue(explorer.getListView().getAdapter().getCount() > 0);
		pressBack(explorer);
		assertTrue(explorer.isFinishing());
	}

	private static String name(ListAdapter rows, int position) {
		return ((FileListEntry) rows.getItem(position)).getName();
	}
}
