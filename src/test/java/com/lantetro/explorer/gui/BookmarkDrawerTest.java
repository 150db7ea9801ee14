/*
 * Checks the bookmark drawer against the bookmark file: the file alternates name and path lines,
 * and the drawer shows one row per pair. The first test adds a bookmark from the context menu and
 * sees it reach both the file and the drawer. It then opens the drawer with the jump button and
 * moves to a folder by tapping the new row. The second test starts from a file with an unpaired
 * name and expects it to be replaced by the start defaults.
 */
package com.lantetro.explorer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lantetro.explorer.gui.ExplorerTestSupport.contextItem;
import static com.lantetro.explorer.gui.ExplorerTestSupport.position;
import static com.lantetro.explorer.gui.ExplorerTestSupport.row;
import static com.lantetro.explorer.gui.ExplorerTestSupport.start;
import static com.lantetro.explorer.gui.ExplorerTestSupport.storage;
import static com.lantetro.explorer.gui.ExplorerTestSupport.text;
import static com.lantetro.explorer.gui.ExplorerTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.lantetro.explorer.R;
import com.lantetro.explorer.logic.FileItem;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The bookmarks drawer, its first-start bookmarks, adding one and opening it. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkDrawerTest {

	@Test
	public void seedsRootAndSdcardAddsBookmarkAndOpensItFromDrawer() throws Exception {
		File home = storage("home");
		new File(home, "Docs/inner").mkdirs();
		LanteTroExplorer explorer = start(home);
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		ListView drawerList = explorer.findViewById(R.id.left_drawer);
		// A fresh start gives two pairs: Root at / and Sdcard at the external storage path.
		assertEquals(2, drawerList.getAdapter().getCount());
		assertEquals("Sdcard", ((FileItem) drawerList.getAdapter().getItem(1)).getName());

		// Entry 8 on the Docs row bookmarks that folder and appends its pair after the start
		// pairs.
		contextItem(explorer, position(explorer, "Docs"), 8);
		assertEquals("Bookmark added.", ShadowToast.getTextOfLatestToast());
		String docs = new File(home, "Docs").getAbsolutePath();
		assertEquals(List.of("Root", "/", "Sdcard", sdcard, "Docs", docs),
				FileUtils.readLines(bookmarks(), "UTF-8"));
		assertEquals(3, drawerList.getAdapter().getCount());

		explorer.findViewById(R.id.bJump).performClick();
		settle(explorer);
		assertTrue(explorer.drawerLayout.isDrawerOpen(explorer.drawerView));
		// Row 2 is the Docs bookmark added above; tapping it loads that folder and closes the
		// drawer.
		shadowOf(drawerList).performItemClick(2);
		settle(explorer);
		assertEquals(docs, text(explorer, R.id.path));
		assertEquals("inner", row(explorer, 1).getName());
		assertFalse(explorer.drawerLayout.isDrawerOpen(explorer.drawerView));
	}

	@Test
	public void corruptBookmarkFileIsResetWithToast() throws Exception {
		// Three lines leave Orphan without a path, and the app treats that as an error at start.
		write(bookmarks(), "Root\n/\nOrphan\n");
		LanteTroExplorer explorer = start(storage("home"));
		assertEquals("Error occured. Your bookmarks has been lost", ShadowToast.getTextOfLatestToast());
		// The file is rewritten to hold only the two default pairs.
		assertEquals(List.of("Root", "/", "Sdcard", Environment.getExternalStorageDirectory().getPath()),
				FileUtils.readLines(bookmarks(), "UTF-8"));
		assertEquals(2, ((ListView) explorer.findViewById(R.id.left_drawer)).getAdapter().getCount());
	}

	/** The host's part: lets the drawer's slide run to its end, drawing the frame that moves it. */
	private static void settle(LanteTroExplorer explorer) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		explorer.drawerLayout.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File bookmarks() {
		return storage("Android/data/com.lantetro.explorer/data/bookmarkData.txt");
	}
}
